/*
 * Screen for composing a mass email, SMS or voice message to a group, optionally logging it as an
 * interaction type, and sending it through DataService. onCreate injects dependencies and calls
 * setup, which loads the outgoing numbers, binds the views and fetches interaction types. Only
 * when that fetch succeeds is the MassMessage built and the listeners attached, so message stays
 * null until then. All form state lives in that MassMessage: each edit writes into it and calls
 * updateFormForMessage to redraw. Voice recording runs WavCapture on its own thread beside a
 * DiskSpaceWatcher thread, and the two share wavRecorder.isRecording.
 */
package com.norrevex.simplechurch.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norrevex.simplechurch.R;
import com.norrevex.simplechurch.SimpleChurchApplication;
import com.norrevex.simplechurch.data.InteractionType;
import com.norrevex.simplechurch.data.InteractionTypesResponse;
import com.norrevex.simplechurch.data.MassMessage;
import com.norrevex.simplechurch.data.OutgoingNumber;
import com.norrevex.simplechurch.service.Analytics;
import com.norrevex.simplechurch.service.DataService;
import com.norrevex.simplechurch.service.Settings;
import com.norrevex.simplechurch.util.audio.WavCapture;
import com.norrevex.simplechurch.util.audio.WavCaptureTaskErrorHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import okhttp3.Call;

/**
 * Registers itself on the message-type RadioGroup, so switching among email, SMS and voice arrives
 * in onCheckedChanged.
 */
public class MassContactActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Analytics category passed with every button tap this screen logs.
     */
    public String ACTION_CATEGORY = "mass_contact";
    /**
     * Request code given to GroupsActivity and matched in onActivityResult to read the chosen
     * group back.
     */
    private static final int SELECT_GROUP = 1;
    /**
     * Cap on the SMS body, enforced as an input length filter only while SMS is selected and also
     * shown as the total in the character counter.
     */
    private static final int MAX_SMS_BODY_LENGTH = 612;

    /**
     * Filled by SimpleChurchApplication.mComponent.inject in onCreate, so it is null before that
     * call.
     */
    @Inject
    DataService dataService;

    @Inject
    Settings settings;

    private EditText txtBody;
    private RadioButton radioEmail;
    private RadioButton radioSms;
    private RadioButton radioVoice;
    private Button btnGroup;
    private Button btnInteractionType;
    private Button btnNumber;
    private ImageButton btnRecord;
    private ImageButton btnPlayback;
    private EditText txtSubject;
    private TextView txtBodyCount;
    private LinearLayout bodySection;
    private LinearLayout logSection;
    private LinearLayout numberSection;
    private LinearLayout recordSection;
    private LinearLayout subjectSection;

    private RadioGroup toggleMessageType;
    private WavCapture wavRecorder;
    private MediaPlayer mPlayer = null;

    /**
     * True means the next tap on the record or play button starts rather than stops. setupAudio
     * sets both to true, and each tap handler flips its flag.
     */
    private boolean mStartRecording;
    private boolean mStartPlaying;

    private String smsBody;
    private String emailBody;

    /**
     * Read once from settings in setup; the number dialog lists these in the same order, so a
     * dialog index maps straight back to an element.
     */
    private List<OutgoingNumber> outgoingNumbers;
    /**
     * Starts as an empty list and is replaced by the server's list. The log-as dialog puts "Don't
     * Log" at index 0, so dialog index i stands for element i - 1.
     */
    private ArrayList<InteractionType> interactionTypes;
    /**
     * Recomputed from settings whenever the message type changes, and handed to the group picker
     * to limit which groups can be chosen.
     */
    private int[] permittedGroups;
    private static final String[] REQUIRED_PERMISSIONS =
            new String[] { Manifest.permission.RECORD_AUDIO};
    /**
     * Shares the value 1 with SELECT_GROUP, but the two never clash because permission results
     * arrive in onRequestPermissionsResult, not onActivityResult.
     */
    private static final int PERMISSIONS_REQUEST_RECORD_AUDIO= 1;

    /**
     * Null until interaction types load, so every path that can run earlier (activity result,
     * permission result, send) checks for null first.
     */
    private MassMessage message;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, MassContactActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mass_contact);
        // Injection has to happen before setup, because setup reads settings and dataService
        // straight away.
        SimpleChurchApplication.mComponent.inject(this);

        setup();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.logView(this, "Mass Contact");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks leave the message untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case SELECT_GROUP:
                // The group picker can return before the interaction types have loaded, when no
                // message exists yet; that pick is dropped.
                if (message != null) {
                    // A missing extra yields 0, which updateSelectedGroup treats as no group and
                    // shows as "Select ...".
                    message.gid = data.getLongExtra("gid", 0);
                    message.groupName = data.getStringExtra("name");
                    updateFormForMessage();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any capture still running and frees the player, so neither outlives the screen.
        cancelRecording();
        if (mPlayer != null) {
            stopPlaying();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Halts capture when the screen leaves the foreground. Unlike stopRecording, this does not
        // copy the file name into the message.
        cancelRecording();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_mass_contact, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_send) {
            // Send has no early return, so it falls through to super; only Up (home) reports the
            // item as handled.
            sendButtonTapped();
        } else if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void setup() {
        // Loaded before the async interaction-type request starts, because setupMessage reads this
        // list when that request finishes.
        outgoingNumbers = settings.getOutgoingNumbers();
        setupToolbar();
        // Views have to be bound before setupInteractionTypes, whose callbacks end up touching
        // them.
        setupViews();
        setupInteractionTypes();

        // Microphone permission is asked for only when the account can send voice messages.
        if(settings.canSendMassVoice()) {
            setupAudio();
        }
    }

    private void setupAudio() {
        // Both buttons begin in their start state, so the first tap records or plays.
        mStartRecording = true;
        mStartPlaying = true;

        if (!audioPermissionsGranted()) {
            // The outcome arrives in onRequestPermissionsResult, which shows the record section
            // once access is granted.
            requestAudioPermissions();
        }
    }

    private void setupInteractionTypes() {
        interactionTypes = new ArrayList<>();

        // The handlers run off the UI thread, so all view work is posted with runOnUiThread. On
        // any failure only an alert is shown and message stays null, which makes the send action
        // do nothing.
        dataService.getInteractionTypes(new DataService.ResponseHandler<InteractionTypesResponse>() {
            @Override
            public void onSuccess(InteractionTypesResponse object) {
                // The list is assigned on the callback thread and then used by setupMessage on the
                // UI thread.
                interactionTypes = object.data;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setupMessage();
                    }
                });
            }

            @Override
            public void onRequestFailure(Call call, final Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAlert("Oops", "We're sorry - there was a problem establishing a connection. Please try again in a minute.");
                    }
                });
            }

            @Override
            public void onResponseFailure(final String message, Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAlert("Oops", message);
                    }
                });
            }
        });
    }

    private void setupViews() {
        btnGroup = (Button)findViewById(R.id.btnGroup);
        btnInteractionType = (Button)findViewById(R.id.btnInteractionType);
        btnNumber = (Button)findViewById(R.id.btnNumber);
        btnRecord = (ImageButton)findViewById(R.id.btnRecord);
        btnPlayback = (ImageButton)findViewById(R.id.btnPlayback);
        txtBody = (EditText)findViewById(R.id.txtBody);
        txtBodyCount = (TextView)findViewById(R.id.txtBodyCount);
        txtSubject = (EditText)findViewById(R.id.txtSubject);
        bodySection = (LinearLayout)findViewById(R.id.body);
        logSection = (LinearLayout)findViewById(R.id.logAs);
        numberSection = (LinearLayout)findViewById(R.id.number);
        radioEmail = (RadioButton)findViewById(R.id.radioEmail);
        radioSms = (RadioButton)findViewById(R.id.radioSms);
        radioVoice = (RadioButton)findViewById(R.id.radioVoice);
        recordSection = (LinearLayout)findViewById(R.id.record);
        subjectSection = (LinearLayout)findViewById(R.id.subject);
        toggleMessageType = (RadioGroup)findViewById(R.id.toggleMessageType);
    }

    private void setupMessage() {
        message = new MassMessage();
        message.hgsEnabled = settings.hgsEnabled;

        // With exactly one outgoing number it is preselected; with zero or several the user must
        // choose one.
        if(outgoingNumbers.size() == 1){
            message.outgoingNumber = outgoingNumbers.get(0);
        }

        txtBody.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int characterCount = s.length();
                message.body = s.toString();

                txtBodyCount.setText(getString(R.string.message_text_character_count, String.valueOf(characterCount), String.valueOf(MAX_SMS_BODY_LENGTH)));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Uses the adapter below, which reports the subject only once a change is complete.
        txtSubject.addTextChangedListener(new TextChangeListener() {
            @Override
            public void textChanged(String text) {
                message.subject = text;
            }
        });

        // Attached only now because onCheckedChanged writes into message, which did not exist
        // before this point.
        toggleMessageType.setOnCheckedChangeListener(this);

        if (!settings.canSendMassEmail()) {
            radioEmail.setVisibility(View.GONE);
        }

        if (!settings.canSendMassSMS()) {
            radioSms.setVisibility(View.GONE);
        }

        if (!settings.canSendMassVoice()) {
            radioVoice.setVisibility(View.GONE);
        }

        // Counts the radio buttons left visible after the permission checks above.
        int visibleRadioButtons = 0;
        RadioButton[] radioButtons = new RadioButton[] {radioVoice, radioEmail, radioSms};
        for(int index = 0; index < radioButtons.length; index++) {
            visibleRadioButtons += radioButtons[index].getVisibility() == View.VISIBLE ? 1 : 0;
        }

        // When all three are visible the layout's own weights stay. Otherwise each visible button
        // gets an even share: two visible gives 0.49 each and one gives 0.99; with none visible
        // the loop changes nothing.
        if(visibleRadioButtons < radioButtons.length) {
            float weight = visibleRadioButtons == 2 ? 0.49f : 0.99f;

            radioButtons = new RadioButton[] {radioVoice, radioEmail, radioSms};
            for(int index = 0; index < radioButtons.length; index++) {
                RadioButton radioButton = radioButtons[index];
                if (radioButton.getVisibility() == View.VISIBLE) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) radioButton.getLayoutParams();
                    params.weight = weight;
                    radioButton.setLayoutParams(params);
                }
            }
        }

        // Starts from the type the new message begins with, so the group filter matches before any
        // toggle is tapped.
        updatePermittedGroups();
        updateFormForMessage();
        hideLoadingIndicator();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * True only when every entry in REQUIRED_PERMISSIONS is granted.
     */
    private boolean audioPermissionsGranted() {
        int permittedCount = 0;
        for (String permission : REQUIRED_PERMISSIONS) {
            if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED){
                permittedCount++;
            }
        }

        return permittedCount == REQUIRED_PERMISSIONS.length;
    }

    private void requestAudioPermissions() {
        requestPermissions(REQUIRED_PERMISSIONS, PERMISSIONS_REQUEST_RECORD_AUDIO);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSIONS_REQUEST_RECORD_AUDIO: {
                // An empty grantResults, as when the request is interrupted, counts zero grants
                // and shows the warning.
                int grantedCount = 0;
                for (int grantResult : grantResults){
                    if (grantResult == PackageManager.PERMISSION_GRANTED){
                        grantedCount++;
                    }
                }
                if (grantedCount == REQUIRED_PERMISSIONS.length) {
                    // Refreshing visibility is enough to show the record section if voice is
                    // already selected; it does nothing while message is still null.
                    updateSectionVisibility();
                } else {
                    showMessage("Required permissions to send voice messages have not been granted");
                }
                return;
            }
        }
    }

    /**
     * Returns the dialog index of the current log type: 0 for none, otherwise the list position
     * plus one. A type missing from the list gives indexOf -1 + 1 = 0, so "Don't Log" is
     * preselected.
     */
    private int getCurrentlySelectedLogType() {
        if (message.logInteractionType == null) {
            return 0;
        }

        return interactionTypes.indexOf(message.logInteractionType) + 1;
    }

    /**
     * Returns -1 when no number is set, which matches no item in the number dialog, so nothing is
     * preselected.
     */
    private int getCurrentlySelectedNumber() {
        if (message.outgoingNumber == null) {
            return -1;
        }

        return outgoingNumbers.indexOf(message.outgoingNumber);
    }

    private void updateAudioButtons() {
        btnPlayback.setVisibility(message.hasRecording() ? View.VISIBLE : View.GONE);
    }

    private void updateBody() {
        // setText fires the body TextWatcher, which writes the same text back into message.body.
        txtBody.setText(message.body);
    }

    private void updatePermittedGroups() {
        if (message.isEmail()) {
            permittedGroups = settings.permittedGroupsForMassEmail();
        } else if (message.isSMS()) {
            permittedGroups = settings.permittedGroupsForMassSMS();
        } else {
            permittedGroups = settings.permittedGroupsForMassVoice();
        }
    }

    private void updateSelectedGroup() {
        // gid 0 is the no-group marker, also used as the default in onActivityResult.
        String selectedGroupText = message.gid == 0 ? "Select ..." : message.groupName;
        btnGroup.setText(selectedGroupText);
    }

    private void updateSelectedLogType() {
        String logType = message.logInteractionType == null ? "Don't log ..." : message.logInteractionType.name;
        btnInteractionType.setText(logType);
    }

    private void updateSelectedNumber() {
        String numberText = message.outgoingNumber == null ? "Select ..." : message.outgoingNumber.name;
        btnNumber.setText(numberText);
    }

    private void updateSectionVisibility() {
        // Can run from the permission callback before message exists, hence the guard.
        if (message != null) {
            // The counter shows only for SMS, the only type with a length limit.
            txtBodyCount.setVisibility(message.hasBody() && radioSms.isChecked() ? View.VISIBLE : View.GONE);
            bodySection.setVisibility(message.hasBody() ? View.VISIBLE : View.GONE);
            logSection.setVisibility(message.isLoggable() ? View.VISIBLE : View.GONE);
            // The record section also needs microphone access, so a denied permission keeps it
            // hidden even when voice is selected.
            recordSection.setVisibility(message.isVoice() && audioPermissionsGranted() ? View.VISIBLE : View.GONE);
            subjectSection.setVisibility(message.isEmail() ? View.VISIBLE : View.GONE);
            // When settings.hgsEnabled is set the number picker is hidden for every type;
            // otherwise it appears only for voice and SMS.
            if (settings.hgsEnabled) {
                numberSection.setVisibility(View.GONE);
            } else {
                numberSection.setVisibility(message.isVoiceOrSMS() ? View.VISIBLE : View.GONE);
            }
        }
    }

    private void updateSubject() {
        txtSubject.setText(message.subject);
    }

    private void updateFormForMessage() {
        updateAudioButtons();
        updateBody();
        updateSelectedGroup();
        updateSelectedLogType();
        updateSelectedNumber();
        // Field values are set first and section visibility last, so visibility is worked out from
        // the message as it now stands.
        updateSubject();

        updateSectionVisibility();
    }

    private void onPlay(boolean start) {
        if (start) {
            startPlaying();
        } else {
            stopPlaying();
        }
    }

    private void onRecord(boolean start) {
        if (start) {
            startRecording();
        } else {
            stopRecording();
        }
    }

    private void cancelRecording() {
        if (wavRecorder != null) {
            // Only ends the capture; the recorder object stays, so playback can still find its
            // file.
            wavRecorder.stopCapture();
        }
    }

    private void startRecording() {
        // Always the same name in the app's external Downloads directory, so each new recording
        // overwrites the previous one.
        String filename = String.format(Locale.US,"%s/message.wav", getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS));

        // When capture fails the handler alerts with the recorder's mMessage and taps the record
        // button again, which runs stopRecording and resets the icon and flag.
        wavRecorder = new WavCapture(filename, new WavCaptureTaskErrorHandler() {
            public void run() {
                showAlert("Error recording audio", this.mMessage);
                recordButtonTapped(null);
            }
        });

        // Set before either thread starts, so that the watcher sees it.
        wavRecorder.isRecording = true;
        new Thread(wavRecorder).start();
        // The watcher polls free space until the flag set above goes false.
        new Thread(new DiskSpaceWatcher()).start();
    }

    private void stopRecording() {
        wavRecorder.stopCapture();
        // Stores the file path in the message; sendMessage uses the same path to delete the file
        // after a voice send.
        message.audioFile = wavRecorder.voiceMessageFilename;
    }

    /**
     * Plays from wavRecorder's file, so it relies on a recording made earlier on this screen.
     */
    private void startPlaying() {
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(wavRecorder.voiceMessageFilename);
            mPlayer.prepare();
            mPlayer.start();
            // When playback ends, tapping play again runs stopPlaying (the flag is false by then)
            // and restores the icons.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer uriPlayer) {
                    playButtonTapped(null);
                }
            });
        } catch (IOException e) {
            Log.e("MediaPlayer", "prepare() failed");
            showAlert("Oops", "The recording could not be played.");
            // Toggle back once the current tap completes, which releases the player.
            btnPlayback.post(new Runnable() {
                @Override
                public void run() {
                    playButtonTapped(null);
                }
            });
        }
    }

    private void stopPlaying() {
        // Clearing the field lets onDestroy skip a second release.
        mPlayer.release();
        mPlayer = null;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch(checkedId) {
            case R.id.radioSms:
                // SMS limits typing to 612 characters. Voice keeps whatever filter is already set,
                // while the default branch (email) removes all filters.
                txtBody.setFilters(new InputFilter[] {new InputFilter.LengthFilter(MAX_SMS_BODY_LENGTH)});
                message.setAsSMS();
                break;
            case R.id.radioVoice:
                message.setAsVoice();
                break;
            default:
                txtBody.setFilters(new InputFilter[] {});
                message.setAsEmail();
                break;
        }
        // The permitted groups depend on the type, so they are refreshed before the form is
        // redrawn.
        updatePermittedGroups();
        updateFormForMessage();
    }

    // region Events
    public void recordButtonTapped(View view) {
        // Acts on the flag's current value, then updates the UI. The logged label and icon name
        // the action the button now offers. Example: first tap, flag true, recording starts, icon
        // becomes stop, playback hidden, flag becomes false.
        onRecord(mStartRecording);
        if (mStartRecording) {
            Analytics.logAction(this, ACTION_CATEGORY, Analytics.BUTTON_TAP, "Stop Recording");
            btnRecord.setImageResource(R.drawable.ic_stop);
            btnPlayback.setVisibility(View.GONE);
        } else {
            Analytics.logAction(this, ACTION_CATEGORY, Analytics.BUTTON_TAP, "Start Recording");
            btnRecord.setImageResource(R.drawable.ic_mic);
            btnPlayback.setVisibility(View.VISIBLE);
        }
        mStartRecording = !mStartRecording;
    }

    public void playButtonTapped(View view) {
        // Same toggle as recording: while playing, the record button is hidden so both cannot run
        // at once.
        onPlay(mStartPlaying);
        if (mStartPlaying) {
            Analytics.logAction(this, ACTION_CATEGORY, Analytics.BUTTON_TAP, "Stop Playback");
            btnPlayback.setImageResource(R.drawable.ic_stop);
            btnRecord.setVisibility(View.GONE);
        } else {
            Analytics.logAction(this, ACTION_CATEGORY, Analytics.BUTTON_TAP, "Start Playback");
            btnPlayback.setImageResource(R.drawable.ic_play);
            btnRecord.setVisibility(View.VISIBLE);
        }
        mStartPlaying = !mStartPlaying;
    }

    public void selectGroupButtonTapped(View view) {
        Analytics.logAction(this, ACTION_CATEGORY, Analytics.BUTTON_TAP, "Select Group");
        // Passes permittedGroups for the current type; the pick returns through onActivityResult
        // under SELECT_GROUP.
        GroupsActivity.launchForSelection(this, SELECT_GROUP, permittedGroups);
    }

    public void selectInteractionTypeTapped(View view) {
        Analytics.logAction(this, ACTION_CATEGORY, Analytics.BUTTON_TAP, "Select Interaction Type");
        // One slot longer than the type list so index 0 can hold "Don't Log".
        String[] logAsItems = new String[interactionTypes.size() + 1];
        logAsItems[0] = "Don't Log";

        for(int i = 0; i < interactionTypes.size(); i++) {
            logAsItems[i + 1] = interactionTypes.get(i).name;
        }
        int currentSelection = getCurrentlySelectedLogType();

        MaterialDialog.ListCallbackSingleChoice callback = new MaterialDialog.ListCallbackSingleChoice() {
            /**
             * If returns true, the choice will be selected.
             */
            @Override
            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                // Index 0 clears the log type; any other index maps back to
                // interactionTypes.get(which - 1), e.g. which 2 picks element 1.
                if (which == 0) {
                    message.logInteractionType = null;
                } else {
                    message.logInteractionType = interactionTypes.get(which - 1);
                }

                // Redrawing here is what shows the pick on the button, since the callback returns
                // false.
                updateFormForMessage();

                return false;
            }
        };

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title("Log Message As");
        builder.items(logAsItems);
        builder.itemsCallbackSingleChoice(currentSelection, callback);
        builder.negativeText("Cancel");
        builder.show();
    }

    public void selectNumberButtonTapped(final View view) {
        Analytics.logAction(this, ACTION_CATEGORY, Analytics.BUTTON_TAP, "Select Outgoing Number");
        // Dialog items follow outgoingNumbers one to one, so which indexes the list directly.
        String[] numberItems = new String[outgoingNumbers.size()];
        for(int i = 0; i < outgoingNumbers.size(); i++) {
            numberItems[i] = outgoingNumbers.get(i).name;
        }

        int currentSelection = getCurrentlySelectedNumber();

        MaterialDialog.ListCallbackSingleChoice callback = new MaterialDialog.ListCallbackSingleChoice() {
            /**
             * If returns true, the choice will be selected.
             */
            @Override
            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                message.outgoingNumber = outgoingNumbers.get(which);
                updateFormForMessage();

                return false;
            }
        };

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title("Outgoing Number");
        builder.items(numberItems);
        builder.itemsCallbackSingleChoice(currentSelection, callback);
        builder.negativeText("Cancel");
        builder.show();
    }

    private void sendButtonTapped() {
        Analytics.logAction(this, ACTION_CATEGORY, Analytics.BUTTON_TAP, "Send Message");
        // A null message means interaction types never loaded, so sending is silently ignored.
        if (message == null) {
            return;
        }

        if (message.isValid()) {
            sendMessage();
        } else {
            // On failure the message's own validationMessage is shown and nothing is sent.
            showMessage(message.validationMessage);
        }
    }

    private void showLoadingIndicator() {
        ((RelativeLayout)findViewById(R.id.loadingIndicator)).setVisibility(View.VISIBLE);
    }

    private void hideLoadingIndicator() {
        ((RelativeLayout)findViewById(R.id.loadingIndicator)).setVisibility(View.GONE);
    }

    private void sendMessage() {
        // Every outcome below hides the indicator again on the UI thread.
        showLoadingIndicator();
        dataService.sendMessage(message, new DataService.SimpleResponseHandler() {
            @Override
            public void onRequestFailure(Call call, final Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAlert("Oops", "We're sorry - there was a problem establishing a connection. Please try again in a minute.");
                        hideLoadingIndicator();
                    }
                });
            }

            @Override
            public void onResponseFailure(final String message, Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAlert("Oops", message);
                        hideLoadingIndicator();
                    }
                });
            }

            @Override
            public void onSuccess() {
                // The recorded file is deleted on the callback thread before the form resets; a
                // failed delete is only logged.
                if (message.isVoice()) {
                    File file = new File(MassContactActivity.this.message.audioFile);
                    boolean deleted = file.delete();

                    Log.d("FILE", String.format(Locale.US, "Temp file deleted? %s", deleted ? "Yes" : "No"));
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showMessage("Sent!");
                        // Clears the message for another send, then redraws the form to match.
                        message.reset();

                        updateFormForMessage();

                        hideLoadingIndicator();
                    }
                });
            }
        });
    }
    // endregion

    private abstract class TextChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only afterTextChanged forwards the text, so subclasses override textChanged alone
            // and receive the finished text.
            textChanged(s.toString());
        }

        public abstract void textChanged(String text);
    }

    // Stops the recording once less than 5 MB of storage remains
    private class DiskSpaceWatcher implements Runnable {
        @Override
        public void run() {
            // Polls the primary external storage volume.
            final String path = Environment.getExternalStorageDirectory().toString();
            final StatFs availableSpaceReadout = new StatFs(path);

            // Loops until capture stops, whether from a tap, an error or the low-space branch
            // below.
            while(wavRecorder.isRecording) {
                availableSpaceReadout.restat(path);

                // Computed as a long so the product cannot overflow int, e.g. 1,000 free blocks ×
                // 4,096 bytes = 4,096,000 bytes.
                final Long availableSpace = (long)availableSpaceReadout.getAvailableBlocks() * availableSpaceReadout.getBlockSize();
                // The threshold is 5 × 1024 × 1024 = 5,242,880 bytes, so the 4,096,000 bytes above
                // would stop the recording.
                if (availableSpace < 5*1024*1024){

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showAlert("Low on disk space", "There isn't enough space left on your device (" + availableSpace + "b) , but what you've recorded up to now has been saved.");
                            // Runs on the UI thread to tap the record button, which stops capture
                            // and keeps what was recorded; the break ends the loop so this alert
                            // fires once.
                            recordButtonTapped(null);
                        }
                    });

                    break;
                }

                try {
                    // Checks every three seconds; an interrupt only cuts the wait short, and the
                    // loop goes on.
                    Thread.sleep(3000);
                } catch (InterruptedException ex) {
                }
            }
        }
    }
}

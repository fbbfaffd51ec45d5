/*
 * Edits one pledge, new or existing, against a list of campaigns passed in as JSON strings, and
 * saves it through DataService. onCreate reads the intent into campaigns and mPledge, then builds
 * the toolbar, spinners, date buttons and amount fields from that pledge. Each edit (spinner
 * choice, date pick, amount commit) writes into the shared mPledge and calls updateSaveState,
 * which rebuilds the options menu so the save action appears only while the pledge is valid.
 * Saving starts a create or update call held in mCall, whose callbacks return to the UI thread to
 * report the outcome and finish with RESULT_OK.
 */
package com.norrevex.simplechurch.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.NetworkOnMainThreadException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.norrevex.simplechurch.R;
import com.norrevex.simplechurch.SimpleChurchApplication;
import com.norrevex.simplechurch.data.Campaign;
import com.norrevex.simplechurch.data.Pledge;
import com.norrevex.simplechurch.service.DataService;
import com.norrevex.simplechurch.service.Settings;
import com.norrevex.simplechurch.util.Logging;
import com.norrevex.simplechurch.widget.DatePickerFragment;

import java.util.ArrayList;
import java.util.Calendar;

import javax.inject.Inject;

import okhttp3.Call;

public class PledgeEditActivity extends BaseActivity implements View.OnFocusChangeListener, View.OnKeyListener,
        AdapterView.OnItemSelectedListener {

    /**
     * Display labels for the frequency spinner; the pledge stores the lowercased label ("Monthly"
     * is stored as "monthly"), and setupSpinners matches against this order case-insensitively.
     */
    private static final String[] FREQUENCY = new String[]{"Weekly", "Biweekly", "Monthly", "Semimonthly", "Bimonthly",
            "Quarterly", "Semiannually", "Yearly"};

    private EditText txtAmount;
    private EditText txtTotalAmount;
    /**
     * The amount field being edited, or null when none is; set in onFocusChange and cleared in
     * dismissKeyboard, it decides whether touch, Enter and Back only close the keyboard.
     */
    private EditText focused;
    /**
     * Read only through getPledgeSafely, which creates it on demand.
     */
    private Pledge mPledge;

    private Button btnStartDate;
    private Button btnEndDate;

    private View contentView;
    private Spinner spinnerCampaigns;
    /**
     * Only campaigns that allow self-pledging, in intent order; spinner positions index straight
     * into this list.
     */
    private ArrayList<Campaign> campaigns;
    private Spinner spinnerFrequency;

    /**
     * Pending create or update request, cancelled when the activity pauses or is destroyed.
     */
    private Call mCall;

    @Inject DataService dataService;
    @Inject Settings settings;

    /**
     * Opens the editor for an existing pledge; the campaign strings must already be Campaign JSON,
     * since loadPledgeDetails parses each with Campaign.fromJSON. The result returns to the caller
     * under request code 909.
     */
    public static void launch(Activity launchingActivity, Pledge pledge, ArrayList<String> campaigns) {
        Intent launcher = new Intent(launchingActivity, PledgeEditActivity.class);
        launcher.putExtra("pledge", pledge.toJSONString());
        launcher.putStringArrayListExtra("campaigns", campaigns);
        launchingActivity.startActivityForResult(launcher, 909);
    }

    /**
     * Opens the editor for a new pledge: with no "pledge" extra, setupPledge builds a fresh one.
     */
    public static void launch(Activity launchingActivity, ArrayList<Campaign> campaigns) {
        Intent launcher = new Intent(launchingActivity, PledgeEditActivity.class);
        ArrayList<String> campaignStrings = new ArrayList<>();
        for (Campaign c : campaigns) {
            campaignStrings.add(c.toJSONString());
        }
        launcher.putStringArrayListExtra("campaigns", campaignStrings);
        launchingActivity.startActivityForResult(launcher, 909);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pledge_edit);
        // Injection must come before loadPledgeDetails, because a new pledge reads the user id
        // from settings.
        SimpleChurchApplication.mComponent.inject(this);

        // Pledge data loads before the toolbar and UI so their setup can read it; a finish()
        // inside loadPledgeDetails does not stop the two calls below from running.
        loadPledgeDetails();
        setupToolbar();
        setupUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a request that is still live; a NetworkOnMainThreadException from cancel is
        // printed, and finally clears mCall either way. An already-cancelled call is left in
        // mCall.
        if(mCall != null){
            if(!mCall.isCanceled()) {
                try{
                    mCall.cancel();
                }catch (NetworkOnMainThreadException ex){
                    ex.printStackTrace();
                }finally{
                    mCall = null;
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Same cancellation as onDestroy, run on every pause, so a save still in flight is
        // cancelled once the screen is left.
        if(mCall != null){
            if(!mCall.isCanceled()) {
                try{
                    mCall.cancel();
                }catch (NetworkOnMainThreadException ex){
                    ex.printStackTrace();
                }finally{
                    mCall = null;
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Runs again after each invalidateOptionsMenu from enablePledgeSave or disablePledgeSave;
        // the save item is added only for a valid pledge, so an invalid one shows no save action.
        if (getPledgeSafely().isValid()) {
            menu.add(0, R.id.action_save, 0, R.string.save)
                    .setIcon(R.drawable.ic_done)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            menu.removeItem(R.id.action_save);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        } else if (itemId == R.id.action_save) {
            // Validity is checked again at tap time before saving.
            if (getPledgeSafely().isValid()) {
                savePledge();
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /*
     * Private Methods
     */
    private void createPledge() {
        // The indicator stays up until a callback hides it on the UI thread.
        showLoadingIndicator();

        // Each callback posts its view work through runOnUiThread, so it can be delivered on any
        // thread.
        mCall = dataService.createPledge(getPledgeSafely(), new DataService.SimpleResponseHandler() {
            @Override
            public void onSuccess() {
                PledgeEditActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingIndicator();
                        showMessage("Pledge created!");
                        // RESULT_OK with an empty intent tells the launcher, which used request
                        // 909, that a pledge was saved.
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }
                });
            }

            // Shared by both failure callbacks; the pledge stays as edited, so the user can tap
            // save again.
            void handleFailure() {
                PledgeEditActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingIndicator();
                        showAlert("Save failed", "We're sorry - there was a problem saving this pledge. Please try again in a minute.");
                    }
                });
            }

            @Override
            public void onRequestFailure(Call call, Exception e) {
                Logging.d(call.request().toString());
                handleFailure();
            }

            @Override
            public void onResponseFailure(String statusMessage, Exception e) {
                Logging.d(statusMessage);
                handleFailure();
            }
        });
    }

    private void savePledge() {
        // A nonzero pledgeId selects updatePledge; zero selects createPledge.
        if (getPledgeSafely().pledgeId != 0) {
            updatePledge();
        } else {
            createPledge();
        }
    }

    private void updatePledge() {
        showLoadingIndicator();

        // Same flow as createPledge except for the service call and success message; failures here
        // are not logged.
        mCall = dataService.updatePledge(getPledgeSafely(), new DataService.SimpleResponseHandler() {
            @Override
            public void onSuccess() {
                PledgeEditActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingIndicator();
                        showMessage("Pledge updated!");
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }
                });
            }

            void handleFailure() {
                PledgeEditActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingIndicator();
                        showAlert("Save failed", "We're sorry - there was a problem saving this pledge. Please try again in a minute.");
                    }
                });
            }

            @Override
            public void onRequestFailure(Call call, Exception e) {
                handleFailure();
            }

            @Override
            public void onResponseFailure(String statusMessage, Exception e) {
                handleFailure();
            }
        });
    }

    private void loadPledgeDetails() {

        // Campaigns arrive as JSON strings; entries that fail to parse or do not allow
        // self-pledging are dropped.
        ArrayList<String> campaignStrings = getIntent().getStringArrayListExtra("campaigns");

        campaigns = new ArrayList<>();

        if (campaignStrings != null) {
            for (String campaignString : campaignStrings) {
                Campaign campaign = Campaign.fromJSON(campaignString);
                if (campaign != null && campaign.allowSelfPledge) {
                    campaigns.add(campaign);
                }
            }
        }

        // With no campaign left to pledge to, the activity finishes and mPledge is left unset.
        if (campaigns.size() == 0) {
            finish();
        } else {
            setupPledge();
        }
    }

    private void setupPledge() {
        String pledgeString = getIntent().getStringExtra("pledge");
        // No "pledge" extra means a new pledge: monthly frequency, the current user, and the first
        // listed campaign.
        if (TextUtils.isEmpty(pledgeString)) {
            mPledge = new Pledge();
            mPledge.frequency = "monthly";
            // The settings UID is narrowed to int to fit the pledge field.
            mPledge.uid = (int) settings.getCurrentUserUID();
            // Guards the lazy path from getPledgeSafely, where campaigns may be empty.
            if (!campaigns.isEmpty()) {
                mPledge.campaignId = campaigns.get(0).campaignId;
            }
        } else {
            mPledge = Pledge.fromJSON(pledgeString);
        }
    }

    private void setupDateButtons() {
        btnEndDate = (Button) findViewById(R.id.btnEndDate);
        // Each button keeps its layout text until the pledge has that date.
        if (getPledgeSafely().endDate != null && !getPledgeSafely().endDate.isEmpty()) {
            btnEndDate.setText(getPledgeSafely().endDateDisplay);
        }

        btnStartDate = (Button) findViewById(R.id.btnStartDate);
        if (getPledgeSafely().startDate != null && !getPledgeSafely().startDate.isEmpty()) {
            btnStartDate.setText(getPledgeSafely().startDateDisplay);
        }
    }

    private void setupSpinners() {
        spinnerCampaigns = (Spinner) findViewById(R.id.spinCampaign);
        // The adapter wraps the campaigns list itself, so adapter positions equal the list indexes
        // used by selectedCampaignUpdated.
        ArrayAdapter<Campaign> adapter = new ArrayAdapter<>(this, R.layout.btn_give_spinner, campaigns);
        spinnerCampaigns.setAdapter(adapter);
        // A spinner reports its initial selection to the listener once laid out, so the campaign
        // and frequency shown are written back into the pledge even if the user touches nothing.
        spinnerCampaigns.setOnItemSelectedListener(this);

        if (getPledgeSafely() == null) {
            //Should never be in this state, but just in case...
            setupPledge();
        }

        // A pledge whose campaign is not in the filtered list leaves the spinner at position 0,
        // and that first campaign then replaces it through selectedCampaignUpdated.
        if (getPledgeSafely().campaignId != 0) {
            for (Campaign c : campaigns) {
                if (getPledgeSafely().campaignId.equals(c.campaignId)) {
                    int spinnerPosition = adapter.getPosition(c);
                    // false skips the selection animation.
                    spinnerCampaigns.setSelection(spinnerPosition, false);
                    break;
                }
            }
        }

        spinnerFrequency = (Spinner) findViewById(R.id.spinFrequency);
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                FREQUENCY);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerFrequency.setAdapter(spinnerAdapter);
        spinnerFrequency.setOnItemSelectedListener(this);

        // With no stored frequency the spinner stays on its first entry.
        if (getPledgeSafely().frequency == null || getPledgeSafely().frequency.isEmpty()) {
            return;
        }

        for (int i = 0; i < FREQUENCY.length; i++) {
            String itemFrequency = FREQUENCY[i];
            // Case-insensitive match: a stored "monthly" selects index 2, "Monthly".
            if (itemFrequency.toLowerCase().equals(getPledgeSafely().frequency.toLowerCase())) {
                spinnerFrequency.setSelection(i);
                break;
            }
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        TextView title = (TextView) findViewById(R.id.txtToolbarTitle);
        if (title != null) {
            // Reads "Create Pledge" only when pledgeId is non-null and at most zero; a null or
            // positive id shows "Edit Pledge".
            title.setText(getPledgeSafely().pledgeId != null && getPledgeSafely().pledgeId <= 0 ? "Create Pledge" : "Edit Pledge");
        }

        // Show the Up button in the action bar.
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
        }
    }

    private void setupUI() {
        setupSpinners();
        setupDateButtons();

        contentView = findViewById(R.id.contentView);
        // Tapping the background while an amount field is focused commits it and closes the
        // keyboard; the touch is consumed only in that case.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (PledgeEditActivity.this.focused != null) {
                    PledgeEditActivity.this.dismissKeyboard();
                    return true;
                } else {
                    return false;
                }
            }
        });

        txtAmount = (EditText) findViewById(R.id.txtAmount);
        // Fields start with the pledge's display strings; onFocusChange strips the "$" once
        // editing begins.
        txtAmount.setText(getPledgeSafely().amountDisplay);
        txtAmount.setOnFocusChangeListener(this);
        txtAmount.setOnKeyListener(this);

        txtTotalAmount = (EditText) findViewById(R.id.txtTotalAmount);
        txtTotalAmount.setText(getPledgeSafely().totalAmountDisplay);
        txtTotalAmount.setOnFocusChangeListener(this);
        txtTotalAmount.setOnKeyListener(this);
    }

    /*
     * OnFocusChangeListener Implementation
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            if (focused != null && focused != view) {
                // Another amount field was being edited; commit its text before switching.
                commitFocusedAmount();
                updateSaveState();
            }
            focused = (EditText) view;
            // Editing starts from a bare number: "$25.00" becomes "25.00", which parseFloat in
            // commitFocusedAmount can read.
            String val = focused.getText().toString().trim();
            val = val.replace("$", "");
            focused.setText(val);
        }
    }

    /*
     * OnKeyListener Implementation
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        boolean result = false;

        // Enter is consumed even with no field focused, so the EditText's default Enter handling
        // never runs.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (focused != null) {
                dismissKeyboard();
            }
            result = true;
        }

        return result;
    }

    @Override
    public void onBackPressed() {

        // With a field focused, Back only commits it and closes the keyboard; a second Back
        // finishes with a slide-out animation. super.onBackPressed is not called.
        if (focused != null) {
            dismissKeyboard();
        } else {
            finish();
            overridePendingTransition(0, R.anim.slide_out);
        }
    }

    /**
     * Both amount fields are reloaded from the pledge after a date change, so they show whatever
     * the pledge reports once the new date is applied.
     */
    public void selectedDatesChanged() {
        txtAmount.setText(getPledgeSafely().amountDisplay);
        txtTotalAmount.setText(getPledgeSafely().totalAmountDisplay);
        updateSaveState();
    }

    public void endDateButtonTapped(View view) {
        // Defaults to today when the pledge has no end date.
        Calendar calendar = Calendar.getInstance();
        if (getPledgeSafely().hasEndDate()) {
            calendar.setTime(getPledgeSafely().getEndDate());
        }
        DatePickerFragment.forDate(calendar, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                Calendar date = Calendar.getInstance();
                // DatePicker months are zero-based like Calendar's, so they pass through
                // unchanged; the time of day stays at the current time.
                date.set(year, month, day);
                getPledgeSafely().updateEndDate(date.getTime());
                btnEndDate.setText(getPledgeSafely().endDateDisplay);
                selectedDatesChanged();
            }
        }).show(getFragmentManager(), "completed");
    }

    public void selectedCampaignUpdated() {
        int spinnerPosition = spinnerCampaigns.getSelectedItemPosition();
        // Relies on spinner positions matching the campaigns list; both campaignName and
        // campaignId are copied into the pledge.
        Campaign campaign = campaigns.get(spinnerPosition);
        getPledgeSafely().campaignName = campaign.name;
        getPledgeSafely().campaignId = campaign.campaignId;
        updateSaveState();
    }

    public void selectedFrequencyUpdated() {
        int spinnerPosition = spinnerFrequency.getSelectedItemPosition();
        // The position maps back to a label, stored lowercase: position 0 stores "weekly".
        String frequency = FREQUENCY[spinnerPosition];
        getPledgeSafely().updateFrequency(frequency.toLowerCase());
        // Looked up here if still null, because setupSpinners attaches this listener before
        // setupUI assigns txtTotalAmount.
        if (txtTotalAmount == null) {
            txtTotalAmount = (EditText) findViewById(R.id.txtTotalAmount);
        }
        txtTotalAmount.setText(getPledgeSafely().totalAmountDisplay);
        updateSaveState();
    }

    public void startDateButtonTapped(View view) {
        Calendar calendar = Calendar.getInstance();
        if (getPledgeSafely().hasStartDate()) {
            calendar.setTime(getPledgeSafely().getStartDate());
        }
        DatePickerFragment.forDate(calendar, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                Calendar date = Calendar.getInstance();
                date.set(year, month, day);
                getPledgeSafely().updateStartDate(date.getTime());
                btnStartDate.setText(getPledgeSafely().startDateDisplay);
                selectedDatesChanged();
            }
        }).show(getFragmentManager(), "completed");
    }

    /**
     * Called after every pledge change; the menu rebuild in either branch is what shows or hides
     * the save action.
     */
    public void updateSaveState() {
        if (getPledgeSafely().isValid()) {
            enablePledgeSave();
        } else {
            disablePledgeSave();
        }
    }

    private void dismissKeyboard() {
        // commitFocusedAmount reads focused, so it must run before focused is cleared; focus then
        // moves to contentView so neither field keeps it.
        commitFocusedAmount();
        hideKeyboard();
        contentView.requestFocus();
        focused = null;
        updateSaveState();
    }

    private void commitFocusedAmount() {
        // Any focused view other than txtAmount is treated as the total field.
        String amount = (focused.equals(txtAmount)) ? txtAmount.getText().toString().trim() : txtTotalAmount.getText().toString().trim();
        float amountDecimal = 0;

        try {
            // "25.5" parses to 25.5f; empty text also fails to parse, so a cleared field commits
            // 0.
            amountDecimal = Float.parseFloat(amount);
        } catch (NumberFormatException ex) {
            // non-numeric input counts as zero
        }

        if (focused.equals(txtAmount)) {
            getPledgeSafely().updatePeriodicAmount(amountDecimal);
        } else {
            getPledgeSafely().updatePledgedTotal(amountDecimal);
        }

        // Both fields are rewritten from the pledge, which replaces the raw typed text with its
        // display form.
        txtAmount.setText(getPledgeSafely().amountDisplay);
        txtTotalAmount.setText(getPledgeSafely().totalAmountDisplay);
    }

    private void disablePledgeSave() {
        // Only the navigation description changes here; the save item itself is toggled by the
        // menu rebuild.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setNavigationContentDescription("Navigate up");
        }
        invalidateOptionsMenu();
    }

    private void enablePledgeSave() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setNavigationContentDescription("Save attendance session");
        }
        invalidateOptionsMenu();
    }

    private void hideLoadingIndicator() {
        RelativeLayout indicator = (RelativeLayout) findViewById(R.id.loadingIndicator);
        indicator.setVisibility(View.GONE);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // One listener serves both spinners, and the view id tells them apart.
        int parentId = parent.getId();
        if (parentId == R.id.spinCampaign) {
            selectedCampaignUpdated();
        } else if (parentId == R.id.spinFrequency) {
            selectedFrequencyUpdated();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Builds the pledge on first access if loadPledgeDetails never set it, for example when no
     * campaigns qualified and the activity is finishing; the other methods reach mPledge through
     * here.
     */
    private Pledge getPledgeSafely() {
        if (mPledge == null) {
            setupPledge();
        }
        return mPledge;
    }

    private void showLoadingIndicator() {
        RelativeLayout indicator = (RelativeLayout) findViewById(R.id.loadingIndicator);
        indicator.setVisibility(View.VISIBLE);
    }

}

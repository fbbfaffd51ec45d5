/*
 * Runs the attendance screen, where the user picks a group and a date, loads that group's
 * attendance session through DataService, edits it and saves it back. A group picked in
 * GroupsActivity (request 906) or a changed date (once a group is chosen) triggers
 * loadAttendanceSessionForSelectedGroup, whose result goes to attendanceSessionLoaded. That method
 * shows either a checkable list with search and add-visitor controls, or a single head-count
 * field, depending on allowsIndividualCheckIn. Any edit sets saveEnabled, which turns the toolbar
 * arrow into a check that saves and adds a cancel item that reloads. The fields gid,
 * attendanceDate, session and saveEnabled are shared by all of these paths.
 */
package com.norrevex.simplechurch.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.norrevex.simplechurch.R;
import com.norrevex.simplechurch.SimpleChurchApplication;
import com.norrevex.simplechurch.data.AttendanceSession;
import com.norrevex.simplechurch.data.AttendanceVisitorRecord;
import com.norrevex.simplechurch.service.DataService;
import com.norrevex.simplechurch.service.Settings;
import com.norrevex.simplechurch.util.DateUtils;
import com.norrevex.simplechurch.util.DisplayUtils;
import com.norrevex.simplechurch.util.KeyboardUtil;
import com.norrevex.simplechurch.widget.AttendanceAdapter;
import com.norrevex.simplechurch.widget.AttendanceStateListener;
import com.norrevex.simplechurch.widget.BackButtonEditText;
import com.norrevex.simplechurch.widget.DatePickerFragment;

import java.util.Calendar;

import javax.inject.Inject;

import okhttp3.Call;

public class AttendanceActivity extends BaseActivity implements AttendanceStateListener {
    /**
     * Zero means no group is chosen yet; back and home use this to decide between resetting the
     * screen and leaving it.
     */
    public long gid;
    public String groupName;
    public AttendanceAdapter mAdapter;
    public RecyclerView mRecyclerView;
    public TextView txtTotalPresent;

    @Inject
    DataService data;
    @Inject
    Settings settings;

    private Calendar attendanceDate;
    private BackButtonEditText txtSearchTerm;
    private Button btnSelectDate;
    private Button btnSelectGroup;
    private ImageButton btnAddVisitor;
    private AttendanceSession session;
    /**
     * True while the session has local changes; it drives the navigation icon (check versus
     * arrow), its content description and whether the cancel menu item exists.
     */
    private boolean saveEnabled;
    private Calendar todaysDate;
    private MaterialMenuDrawable materialMenu;
    private LinearLayout searchContainer;
    private LinearLayout totalContainer;
    private LinearLayout header;
    /**
     * Last filter passed to the adapter; it changes only at empty text (null) or at three or more
     * characters.
     */
    private String query;
    /**
     * False only until the first loadInitialState finishes, so the TextWatchers are attached once
     * even though setupUI and setupSearchField run again on each reset.
     */
    private boolean textWatchersAdded;

    public static void launch(Activity activity) {

        Intent intent = new Intent(activity, AttendanceActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_attendance);

        // This class uses Dagger 2 to instantiate objects for us to use.
        SimpleChurchApplication.mComponent.inject(this);

        // Runs after injection because setupRecyclerView hands the injected settings to the
        // adapter.
        loadInitialState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == Activity.RESULT_OK) {

            // 907 is the code addVisitorButtonTapped passes to IndividualsActivity, so the extras
            // describe the picked person.
            if (requestCode == 907) {

                long uid = intent.getLongExtra("uid", 0);
                String name = intent.getStringExtra("name");
                String fname = intent.getStringExtra("fname");
                String lname = intent.getStringExtra("lname");
                boolean hasPicture = intent.getBooleanExtra("hasPicture", false);

                addVisitorToSession(uid, name, fname, lname, hasPicture);
            }

            else if (requestCode == 906) {

                // 906 comes from selectGroupButtonTapped; the group id and name returned here
                // trigger a session load.
                gid = intent.getLongExtra("gid", 0);
                groupName = intent.getStringExtra("name");

                updateGroupDetails();
            }
        } else if (resultCode == Activity.RESULT_CANCELED && gid != 0 && session != null && session.allowsIndividualCheckIn()) {

            // A cancelled picker while a check-in list is showing puts back the add-visitor button
            // and the full-height header.
            showAddVisitorButton();
            expandHeader();
        }
    }

    /**
     * Also serves as the reset path for back and home, so it returns to the no-group state with
     * today's date and saving off; the session field is not cleared here.
     */
    private void loadInitialState() {

        attendanceDate = Calendar.getInstance();
        gid = 0;
        saveEnabled = false;
        todaysDate = Calendar.getInstance();

        setupUI();
        setupToolbar();
        setupRecyclerView();
        setupSearchField();
        // Set only after setupUI and setupSearchField, so the first call sees false and attaches
        // the watchers and later calls skip them.
        textWatchersAdded = true;
    }

    private void setupRecyclerView() {

        mRecyclerView = (RecyclerView)findViewById(R.id.individualsList);
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // A new adapter per reset means the list starts empty until another session loads; the
        // activity registers itself for onStateUpdated.
        mAdapter = new AttendanceAdapter(this, settings);
        mAdapter.attendanceStateListener = this;

        mRecyclerView.setAdapter(mAdapter);
    }

    private void setupToolbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        materialMenu = new MaterialMenuDrawable(this, Color.WHITE, MaterialMenuDrawable.Stroke.THIN);

        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);
        toolbar.setNavigationIcon(materialMenu);
    }

    private void setupUI() {

        btnAddVisitor = (ImageButton) findViewById(R.id.btnAddVisitor);

        btnSelectDate = (Button)findViewById(R.id.btnSelectDate);
        btnSelectGroup = (Button)findViewById(R.id.btnSelectGroup);

        searchContainer = (LinearLayout) findViewById(R.id.search_container);
        totalContainer = (LinearLayout) findViewById(R.id.totals);
        header = (LinearLayout) findViewById(R.id.header);

        btnSelectGroup.setText(R.string.select_group);
        btnSelectDate.setText(R.string.today);

        btnAddVisitor.setVisibility(View.GONE);
        searchContainer.setVisibility(View.GONE);
        totalContainer.setVisibility(View.GONE);

        txtTotalPresent = (TextView)findViewById(R.id.txtTotalPresent);
        txtTotalPresent.setText("");

        // In head-count mode, typing a number different from session.totalPeople() enables saving,
        // and typing it back to the same value disables it again.
        if (!textWatchersAdded) txtTotalPresent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {

                // Any exception, for example empty text failing to parse, is swallowed, so the
                // save state stays as it was.
                try {
                    int val = Integer.parseInt(s.toString());

                    if (val != session.totalPeople()) {
                        enableSessionSave();
                    } else {
                        disableSessionSave();
                    }
                } catch (Exception e) { }
            }
        });

        ProgressBar progressBar = (ProgressBar)findViewById(R.id.progressCircle);
        int color = getResources().getColor(R.color.secondaryColor);
        progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);

        Drawable background = btnSelectDate.getBackground();
        // 125 of 255 gives the date button background roughly half opacity.
        background.setAlpha(125);
        btnSelectDate.setBackgroundDrawable(background);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Called again after each invalidateOptionsMenu in enableSessionSave and
        // disableSessionSave, so the cancel item exists only while there are unsaved changes.
        if (saveEnabled) {

            MenuItem cancelAction = menu.add(Menu.NONE, R.id.action_cancel, Menu.NONE, R.string.cancel);
            cancelAction.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        } else {

            menu.removeItem(R.id.action_cancel);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.action_cancel) {

            // Cancel discards local edits by fetching the session again; that load also calls
            // disableSessionSave.
            loadAttendanceSessionForSelectedGroup();
            return true;

        } else if (id == android.R.id.home) {

            // Home saves when changes are pending, otherwise resets to the group picker state if a
            // group is chosen, otherwise closes the screen.
            if (saveEnabled) {
                saveButtonTapped();

            } else if (gid != 0) {
                loadInitialState();

            } else {
                finish();
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void compactHeader() {

        ObjectAnimator alpha1 = ObjectAnimator.ofFloat(btnSelectDate, "alpha", 1f, 0f);
        ObjectAnimator alpha2 = ObjectAnimator.ofFloat(btnSelectGroup, "alpha", 1f, 0f);

        // Animates from whatever height the header has now down to 60dp, while both header buttons
        // fade out over the same 500 ms.
        ValueAnimator heightAnimator = ValueAnimator.ofInt(
                header.getMeasuredHeight(), (int)DisplayUtils.convertToDevicePixels(60, this));

        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                // The cast assumes the header sits inside a RelativeLayout; each frame writes the
                // animated height back to force a relayout.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) header.getLayoutParams();
                layoutParams.height = val;
                header.setLayoutParams(layoutParams);
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.playTogether(alpha1, alpha2, heightAnimator);
        set.setDuration(500);
        set.start();
    }

    /**
     * Mirror of compactHeader, growing the header back toward 180dp while fading both buttons in.
     */
    private void expandHeader() {

        ObjectAnimator alpha1 = ObjectAnimator.ofFloat(btnSelectDate, "alpha", 0f, 1f);
        ObjectAnimator alpha2 = ObjectAnimator.ofFloat(btnSelectGroup, "alpha", 0f, 1f);

        ValueAnimator heightAnimator = ValueAnimator.ofInt(
                header.getMeasuredHeight(), (int)DisplayUtils.convertToDevicePixels(180, this));

        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) header.getLayoutParams();
                layoutParams.height = val;
                header.setLayoutParams(layoutParams);
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.playTogether(alpha1, alpha2, heightAnimator);
        set.setDuration(500);
        set.start();
    }

    private void hideAddVisitorButton() {

        ObjectAnimator alpha = ObjectAnimator.ofFloat(btnAddVisitor, "alpha", 1f, 0f);
        alpha.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) { }

            @Override
            public void onAnimationRepeat(Animator animation) { }

            @Override
            public void onAnimationStart(Animator animation) { }

            // Visibility becomes GONE only after the fade, so the button disappears visibly and
            // then stops taking space and touches.
            @Override
            public void onAnimationEnd(Animator animation) {
                btnAddVisitor.setVisibility(View.GONE);
            }
        });

        alpha.setDuration(500);
        alpha.start();
    }

    private void hideLoadingIndicator() {
        RelativeLayout loadingIndicator = (RelativeLayout) findViewById(R.id.loadingIndicator);
        loadingIndicator.setVisibility(View.GONE);
    }

    private void showAddVisitorButton() {

        // Made visible before the fade starts, otherwise the alpha change would not be seen.
        btnAddVisitor.setVisibility(View.VISIBLE);

        ObjectAnimator alpha = ObjectAnimator.ofFloat(btnAddVisitor, "alpha", 0f, 1f);
        alpha.setDuration(500);
        alpha.start();
    }

    private void showLoadingIndicator() {
        RelativeLayout loadingIndicator = (RelativeLayout) findViewById(R.id.loadingIndicator);
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    public void updateGroupDetails() {

        showLoadingIndicator();
        btnSelectGroup.setText(groupName);

        loadAttendanceSessionForSelectedGroup();
    }

    private void updateSelectedDate() {

        // "Today" is compared by calendar day only, so a date picked for today at any time of day
        // still reads as "Today".
        String dateString = attendanceDateIsToday() ? "Today" :
                DateUtils.getDateString(attendanceDate);

        btnSelectDate.setText(dateString);

        // Without a chosen group there is nothing to load; the new date is just kept for the next
        // group selection.
        if (gid != 0) {

            loadAttendanceSessionForSelectedGroup();
        }
    }

    public void addVisitorButtonTapped(View sender) {
        IndividualsActivity.launchForSelection(this, 907);
    }

    public void clearSearchButtonTapped(View sender) {
        resetSearchField();
    }

    public void dateSelectButtonTapped(View sender) {

        DatePickerFragment datePickerFragment =
                DatePickerFragment.forDate(attendanceDate, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {

                        // The calendar keeps the current time of day and overwrites only year,
                        // month (zero-based as DatePicker supplies it) and day.
                        Calendar cal = Calendar.getInstance();
                        cal.set(year, month, day);

                        attendanceDate = cal;

                        AttendanceActivity.this.updateSelectedDate();
                    }
                });

        datePickerFragment.show(getFragmentManager(), "completed");
    }

    @Override
    public void onBackPressed() {

        // With a group chosen, back returns to the initial group selection state instead of
        // leaving the activity.
        if (gid != 0) {
            loadInitialState();
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onStateUpdated() {
        // Any change reported by the adapter counts as an unsaved edit.
        enableSessionSave();
    }

    private void saveButtonTapped() {
        saveCurrentSession();
    }

    public void selectGroupButtonTapped(View sender) {

        // Admins see every group; other users get only the groups that settings permits for
        // attendance.
        if (settings.isAdmin) {
            GroupsActivity.launchForSelection(this, 906);
        } else {
            GroupsActivity.launchForSelection(
                    this, 906, settings.permittedGroupsForAttendance());
        }
    }

    private void addVisitorToSession(long uid, String name, String fname, String lname, boolean hasPicture) {

        AttendanceVisitorRecord visitor = new AttendanceVisitorRecord();

        visitor.name = name;
        visitor.fname = fname;
        visitor.lname = lname;
        visitor.hasPicture = hasPicture;
        visitor.uid = uid;

        // A visitor picked before any session has loaded is dropped; otherwise the list refreshes
        // and saving is enabled.
        if (session != null) {
            session.addVisitor(visitor);
            mAdapter.update(session);
            enableSessionSave();
        }
    }

    private void disableSessionSave() {

        saveEnabled = false;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {
            toolbar.setNavigationContentDescription("Navigate up");
        }

        // The icon change and the menu rebuild keep the toolbar in line with saveEnabled.
        materialMenu.animateIconState(MaterialMenuDrawable.IconState.ARROW);
        invalidateOptionsMenu();
    }

    private void enableSessionSave() {

        saveEnabled = true;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {
            toolbar.setNavigationContentDescription("Save attendance session");
        }

        materialMenu.animateIconState(MaterialMenuDrawable.IconState.CHECK);
        invalidateOptionsMenu();
    }

    private void loadAttendanceSessionForSelectedGroup() {

        // Saving is switched off before the request, so a reload always starts from an unchanged
        // state.
        disableSessionSave();
        showLoadingIndicator();

        // The session is requested by group id and the date formatted as year-month-day; the time
        // part of attendanceDate plays no role.
        final String dateString = DateUtils.getDateString(attendanceDate, "yyyy-MM-dd");

        data.getAttendanceSession(gid, dateString, new DataService.ResponseHandler<AttendanceSession>() {

            @Override
            public void onSuccess(final AttendanceSession object) {
                // The handlers touch views, so each result is posted to the UI thread.
                AttendanceActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        attendanceSessionLoaded(object);
                    }
                });
            }

            @Override
            public void onRequestFailure(Call request, Exception e) {

                // On failure only the loading indicator goes away; the previously shown session
                // and visibility state stay as they were.
                AttendanceActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingIndicator();
                    }
                });
            }

            @Override
            public void onResponseFailure(String responseMessage, Exception e) {
                AttendanceActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingIndicator();
                    }
                });
            }
        });
    }

    public void saveCurrentSession() {

        // In head-count mode the typed total is copied into the session first; empty text saves as
        // 0, for example "" gives 0 and "42" gives 42. This method expects session to be loaded.
        if (!session.allowsIndividualCheckIn()) {
            String totalText = txtTotalPresent.getText().toString();
            session.data.totalPresent = totalText.isEmpty() ? 0 : Long.parseLong(totalText);
        }

        showLoadingIndicator();

        data.saveAttendanceSession(session, new DataService.ResponseHandler<AttendanceSession>() {

            @Override
            public void onSuccess(final AttendanceSession object) {

                AttendanceActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        showMessage("Saved!");
                        hideLoadingIndicator();
                        // After a successful save the returned session replaces the local one, and
                        // saving is turned off so the icon returns to the arrow.
                        disableSessionSave();
                        attendanceSessionLoaded(object);
                    }
                });
            }

            @Override
            public void onRequestFailure(Call request, Exception e) {

                AttendanceActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAlert("Save failed", "We're sorry - there was a problem establishing a connection. Please try again in a minute.");
                        hideLoadingIndicator();
                    }
                });
            }

            @Override
            public void onResponseFailure(final String responseMessage, Exception e) {

                AttendanceActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAlert("Save failed", responseMessage);
                        hideLoadingIndicator();
                    }
                });
            }
        });
    }

    private void attendanceSessionLoaded(AttendanceSession session) {

        this.session = session;

        // Visitors missing a first or last name get both filled from the full name before the
        // adapter sees them.
        if (session.data.visitors != null) {
            for (AttendanceVisitorRecord visitor : this.session.data.visitors) {

                if (visitor.fname == null || visitor.fname.isEmpty() ||
                    visitor.lname == null || visitor.lname.isEmpty()) {

                    // Splits at the first space only: "Mary Ann Smith" becomes fname "Mary" and
                    // lname "Ann Smith", while a one-word name leaves both fields unchanged.
                    String[] nameParts = visitor.name.split(" ", 2);

                    if (nameParts.length > 1) {
                        visitor.fname = nameParts[0];
                        visitor.lname = nameParts[1];
                    }
                }
            }
        }

        // Check-in mode shows the list, search and add-visitor button and clears the total field;
        // head-count mode hides those and shows the stored total.
        if (session.allowsIndividualCheckIn()) {

            mAdapter.update(this.session);

            mRecyclerView.setVisibility(View.VISIBLE);

            totalContainer.setVisibility(View.GONE);
            txtTotalPresent.setText("");

            searchContainer.setVisibility(View.VISIBLE);
            btnAddVisitor.setVisibility(View.VISIBLE);

        } else {

            // Setting the total text here also fires the total watcher, which finds it equal to
            // totalPeople() in the usual case and keeps saving disabled.
            mRecyclerView.setVisibility(View.GONE);

            totalContainer.setVisibility(View.VISIBLE);
            txtTotalPresent.setText(Long.toString(session.data.totalPresent));

            searchContainer.setVisibility(View.GONE);
            btnAddVisitor.setVisibility(View.GONE);
        }

        hideLoadingIndicator();
    }

    private BackButtonEditText getSearchField() {

        // The view is looked up once and cached; later calls return the same instance.
        if (txtSearchTerm == null) {
            txtSearchTerm = (BackButtonEditText) findViewById(R.id.txtSearchTerm);
        }

        return txtSearchTerm;
    }

    private void resetSearchField() {

        EditText txtSearchField = getSearchField();

        if (txtSearchField != null) {
            txtSearchField.getText().clear();
        }
    }

    private void setupSearchField() {

        final BackButtonEditText txtSearchField = getSearchField();

        if (txtSearchField != null) {

            txtSearchField.setBackPressedListener(new BackButtonEditText.BackPressedListener() {
                @Override
                public void onImeBack(BackButtonEditText ctrl) {
                    txtSearchField.clearFocus();
                    showAddVisitorButton();
                    expandHeader();
                }
            });

            txtSearchField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {

                        KeyboardUtil.showKeyboard(AttendanceActivity.this);

                        hideAddVisitorButton();
                        compactHeader();
                    } else {

                        KeyboardUtil.hideKeyboard(AttendanceActivity.this);
                        showAddVisitorButton();
                        expandHeader();
                    }
                }
            });

            if (!textWatchersAdded) txtSearchField.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    // An edit at the start of the text, such as the first character typed into an
                    // empty field, takes focus, which in turn compacts the header.
                    if (start == 0) {
                        txtSearchField.requestFocus();
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) { }

                @Override
                public void afterTextChanged(Editable s) {

                    // Text of one or two characters keeps the previous query; typing "j", "jo",
                    // "joh" filters only at "joh", and deleting back to "jo" still filters by
                    // "joh".
                    if (s.length() == 0) {
                        query = null;
                    } else if (s.length() > 2) {
                        query = s.toString();
                    }

                    mAdapter.filter(query);
                }
            });
        }
    }

    private Boolean attendanceDateIsToday() {

        // todaysDate is captured in loadInitialState, so "today" means the day the screen was last
        // reset, compared by era, year and day of year.
        return attendanceDate.get(Calendar.ERA) == todaysDate.get(Calendar.ERA) &&
                attendanceDate.get(Calendar.YEAR) == todaysDate.get(Calendar.YEAR) &&
                attendanceDate.get(Calendar.DAY_OF_YEAR) == todaysDate.get(Calendar.DAY_OF_YEAR);
    }
}

/*
 * Shows a list of groups in one of four modes chosen by the "mode" extra: browsing all groups,
 * picking groups to return to the caller, listing one person's groups, or picking check-in groups
 * with a badge note. onCreate reads the extras, then setupMode has to run before setupToolbar and
 * setupRecyclerView, because both read interactionMode, and setupRecyclerView starts the first
 * load. reloadGroups sends each load to a per-mode loader. Browse and selection lists come from
 * the view model's LiveData, are filtered through Visibility and are sorted. A person's groups and
 * check-in groups come from DataService callbacks, which switch to the UI thread before replacing
 * the adapter's list. Adding or removing a membership calls DataService and then reloads the
 * person's list. The done button returns the adapter's selected groups as parcels, together with
 * uid and, in check-in mode, the badge note.
 */
package com.norrevex.simplechurch.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norrevex.simplechurch.R;
import com.norrevex.simplechurch.SimpleChurchApplication;
import com.norrevex.simplechurch.data.Member;
import com.norrevex.simplechurch.data.MemberGroup;
import com.norrevex.simplechurch.db.Group;
import com.norrevex.simplechurch.model.GroupsViewModel;
import com.norrevex.simplechurch.service.Analytics;
import com.norrevex.simplechurch.service.DataService;
import com.norrevex.simplechurch.service.Settings;
import com.norrevex.simplechurch.service.Visibility;
import com.norrevex.simplechurch.util.Logging;
import com.norrevex.simplechurch.widget.GroupLongPressListener;
import com.norrevex.simplechurch.widget.GroupsAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import okhttp3.Call;

import org.parceler.Parcels;

/**
 * Implements GroupLongPressListener so the adapter can call onGroupPressed; the listener is
 * registered only in INDIVIDUAL mode, so other modes never receive that call.
 */
public class GroupsActivity extends BaseActivity implements GroupLongPressListener {
    /**
     * Category string passed to each Analytics.logAction call in this class.
     */
    private final String ACTION_CATEGORY = "groups";

    /**
     * Set once in setupMode from the "mode" extra. It is then read by the toolbar setup, the
     * adapter, reloadGroups, onCreateOptionsMenu and doneButtonTapped.
     */
    private Mode interactionMode;

    /**
     * Filled by mComponent.inject in onCreate and null before that. It supplies the permission
     * checks, the term used in the toolbar title, and directoryID.
     */
    @Inject public Settings settings;
    @Inject DataService dataService;

    private GroupsAdapter mAdapter;

    private TextView txtNoGroups;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private EditText txtSearchTerm;
    private EditText txtBadgeNote;
    private View searchView;
    /**
     * Comes from the "requestCode" extra and is 0 when the extra is absent. onCreateOptionsMenu
     * compares it with 911 to choose the menu. The onActivityResult parameter of the same name
     * shadows this field.
     */
    private int requestCode = 0;
    /**
     * Comes from the "uid" extra and is 0 when the extra is absent, which is the case for browse
     * and selection launches. Any non-zero value leaves the options menu empty. It names the
     * person whose groups are added, removed or loaded, and it is returned in the result intent.
     */
    private Long uid;
    /**
     * Null when the "filter" extra is absent or when launchForSelection gets a null filter. It is
     * passed unchanged to model.getGroups.
     */
    private int[] groupsFilter;
    /**
     * Only shows the add button when the mode is INDIVIDUAL as well.
     */
    private boolean editable;
    private GroupsViewModel model;
    /**
     * Kept so reloadAllGroups can detach the previous LiveData's observers before observing a new
     * one. Without that, each reload would add another observer that updates the adapter.
     */
    private LiveData<List<Group>> groupsLiveData;
    private String query;

    /**
     * Mapping in setupMode: no "mode" extra gives BROWSE, "individual" gives INDIVIDUAL,
     * "selection" gives SELECTION, and any other string gives CHECKIN.
     */
    public enum Mode { BROWSE, SELECTION, INDIVIDUAL, CHECKIN };

    /**
     * Sends no extras, so the screen opens in BROWSE mode with uid 0, not editable, and with no
     * filter.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, GroupsActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Started with startActivity rather than startActivityForResult, so no result from
     * doneButtonTapped reaches the caller.
     */
    public static void launchForIndividual(Context context, long uid, boolean editable) {
        Intent intent = new Intent(context, GroupsActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("editable", editable);
        intent.putExtra("mode", "individual");
        context.startActivity(intent);
    }

    /**
     * requestCode travels both as the Android request code and as an extra, because onCreate reads
     * the extra for the menu choice.
     */
    public static void launchForCheckIn(Activity activity, long uid, int requestCode) {
        Intent intent = new Intent(activity, GroupsActivity.class);
        intent.putExtra("mode", "checkin");
        intent.putExtra("uid", uid);
        intent.putExtra("requestCode", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * A missing filter reaches onCreate as null from getIntArrayExtra.
     */
    public static void launchForSelection(Activity activity, int requestCode) {
        launchForSelection(activity,requestCode,null);
    }

    /**
     * The filter array is handed to model.getGroups in reloadAllGroups.
     */
    public static void launchForSelection(Activity activity, int requestCode, int[] filter) {
        Intent intent = new Intent(activity, GroupsActivity.class);
        intent.putExtra("mode", "selection");
        intent.putExtra("filter",filter);
        intent.putExtra("requestCode", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Asks for confirmation only if the user may edit members of all groups or may edit
     * memberships of this group's gid. Otherwise the press does nothing and shows no message.
     */
    @Override
    public void onGroupPressed(final Group group) {
        if(settings.canEditMembersOfAllGroups() || settings.canAddEditGroupMemberships(group.getGid())) {
            showDialog(
                    getString(R.string.remove_from_group_title),
                    getString(R.string.remove_from_group_message),
                    new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Removes the person named by the activity's uid from the pressed
                            // group.
                            removeMember(group.getGid());
                           }
                    });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groups);
        // Injection has to happen before setupMode, which uses dataService in check-in mode and
        // settings in several places.
        SimpleChurchApplication.mComponent.inject(this);

        editable = getIntent().getBooleanExtra("editable", false);
        requestCode = getIntent().getIntExtra("requestCode", 0);
        uid = getIntent().getLongExtra("uid", 0);

        groupsFilter = getIntent().getIntArrayExtra("filter");

        // Built directly from the application, so each onCreate gets a new model instance.
        model = new GroupsViewModel(getApplication());

        // Order matters. interactionMode must be set before the toolbar and adapter read it, and
        // setupRecyclerView creates mSwipeRefreshLayout and mAdapter before it calls the first
        // loader that uses them.
        setupMode();
        setupToolbar();
        setupRecyclerView();
        setupSearchField();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.logView(this, "Groups");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 900 is the request code addNewButtonTapped uses when it opens this activity in selection
        // mode. A returned gid of 0, or no gid at all, adds nothing.
        if (resultCode == RESULT_OK && requestCode == 900) {
            // Add Group to Member
            long gid = intent.getLongExtra("gid", 0);
            if (gid != 0) {
                addGroupForMember(gid);
            }
        }
    }

    private void setupMode() {
        String modeString = getIntent().getStringExtra("mode");
        // A null mode gives BROWSE. Because the else branch catches everything left over,
        // "checkin" and any unknown string both give CHECKIN.
        if (modeString == null) {
            interactionMode = Mode.BROWSE;
        }
        else if(modeString.equals("individual")) {
            interactionMode = Mode.INDIVIDUAL;
        }
        else if(modeString.equals("selection")) {
            interactionMode = Mode.SELECTION;
        }
        else {
            interactionMode = Mode.CHECKIN;
        }

        // Check-in mode shows the done button and the badge note field, then fetches the person's
        // current badge note to prefill it.
        if (interactionMode == Mode.CHECKIN) {
            findViewById(R.id.done).setVisibility(View.VISIBLE);
            findViewById(R.id.badgeNote).setVisibility(View.VISIBLE);
            txtBadgeNote = (EditText) findViewById(R.id.txtBadgeNote);

            // Each handler posts its work to runOnUiThread before touching views or logging, so
            // the work runs on the UI thread whatever thread the callback uses.
            dataService.getBadgeNote(uid, new DataService.ResponseHandler<String>() {
                @Override
                public void onSuccess(final String returnedBadgeNote) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            txtBadgeNote.setText(returnedBadgeNote);
                        }
                    });
                }

                // On failure the badge note is only logged; the user sees no message and the field
                // stays as it was.
                private void onFail(final String message) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Logging.log(0, "META", String.format(Locale.US, "Badge Note retrieval failed because: %s", message));
                        }
                    });
                }

                @Override
                public void onRequestFailure(Call call, final Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final String ex = e.getMessage();
                            onFail(ex);
                        }
                    });
                }

                @Override
                public void onResponseFailure(final String error, Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onFail(error);
                        }
                    });
                }
            });
        }

        if (interactionMode == Mode.INDIVIDUAL && editable) {
            ((ImageButton)findViewById(R.id.btnAddGroup)).setVisibility(View.VISIBLE);
        }
    }

    private void setupRecyclerView() {
        txtNoGroups = (TextView)findViewById(R.id.empty);

        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reloads the list for the current mode and shows the spinner.
                reloadGroups(true);
            }
        });

        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.groupsList);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new GroupsAdapter(this);
        // The mode is copied into the adapter before setAdapter, so the first bind already sees
        // it.
        mAdapter.interactionMode = interactionMode;
        // Only a person's groups offer removal on a long press; other modes have no person.
        if (interactionMode == Mode.INDIVIDUAL) {
            mAdapter.setSelectionListener(this);
        }
        mRecyclerView.setAdapter(mAdapter);

        // First load of the list for the chosen mode.
        reloadGroups(true);
    }

    /**
     * Focus changes show or hide the soft keyboard. searchButtonTapped and cleanupSearchView rely
     * on this when they move focus.
     */
    private void setupSearchField() {
        EditText search = getSearchField();
        if (search != null) {
            search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (hasFocus) {
                        if(imm != null) {
                            imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }
                    else {
                        if(imm != null) {
                            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                        }
                    }
                }
            });

            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    //requery list
                    if(start == 2 && after == 3) model.setRequeryData(true);
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s) {
                    // Locale.US keeps lowercasing independent of the device locale; under a
                    // Turkish locale, for example, "I" would not lowercase to "i".
                    String query = s.toString().toLowerCase(Locale.US);
                    model.setQuery(query);
                    // The requery flag is true only while reloadGroups runs and is cleared right
                    // after. In browse and selection modes it is therefore set while
                    // model.getGroups is called. In person and check-in modes the same call
                    // refetches from DataService, which is not given the query.
                    model.setRequeryData(true);
                    reloadGroups(false);
                    model.setRequeryData(false);
                }
            });
        }
    }

    /**
     * The Toolbar's own title is blanked so that only the custom txtToolbarTitle shows text.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        TextView txtToolbarTitle = (TextView) findViewById(R.id.txtToolbarTitle);

        // Selection mode shows a fixed prompt; the other modes show the term for groups taken from
        // settings.
        if (interactionMode == Mode.SELECTION) {
            txtToolbarTitle.setText(R.string.select_group);
        }
        else {
            txtToolbarTitle.setText(settings.getTermForGroups());
        }

        ActionBar actionBar = getSupportActionBar();
        // Check-in mode gets no Up button, so the screen is left through done or back.
        if (actionBar != null && interactionMode != Mode.CHECKIN) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * On success shows a toast and reloads the person's groups with the spinner. A request failure
     * logs the error and shows a connection alert. A response failure shows the server's info text
     * as a long toast.
     */
    private void addGroupForMember(long gid) {
        dataService.addGroupMember(gid, uid, new DataService.SimpleResponseHandler() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showMessage("Added!");
                        reloadGroupsForUser(uid, true);
                    }
                });
            }

            @Override
            public void onRequestFailure(Call call, final Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        e.printStackTrace();
                        Logging.logException(e);
                        showAlert("Oops", "We're sorry - there was a problem establishing a connection. Please try again in a minute.");
                    }
                });
            }

            @Override
            public void onResponseFailure(final String info, Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showMessage(info, Toast.LENGTH_LONG);
                    }
                });
            }
        });
    }

    /**
     * Same shape as addGroupForMember, but uses string resources for its messages and removes the
     * membership instead of adding it.
     */
    private void removeMember(long gid) {
        dataService.removeGroupMember(gid, this.uid, new DataService.SimpleResponseHandler() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showMessage(getString(R.string.removed));
                        reloadGroupsForUser(uid, true);
                    }
                });
            }

            @Override
            public void onRequestFailure(Call call, final Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        e.printStackTrace();
                        Logging.logException(e);
                        String message = getString(R.string.connection_error_message);
                        showAlert(getString(R.string.oops), message);
                    }
                });
            }

            @Override
            public void onResponseFailure(final String info, Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showMessage(info, Toast.LENGTH_LONG);
                    }
                });
            }
        });
    }

    /**
     * BROWSE and SELECTION both fall through to reloadAllGroups.
     */
    private void reloadGroups(boolean showRefreshIndicator) {
        if (interactionMode == Mode.INDIVIDUAL) {
            reloadGroupsForUser(uid, showRefreshIndicator);
        }
        else if (interactionMode == Mode.CHECKIN) {
            reloadGroupsForCheckin(uid, showRefreshIndicator);
        }
        else {
            reloadAllGroups(showRefreshIndicator);
        }
    }

    /**
     * The spinner is turned off at the end of this same call, right after observe, so it is not
     * tied to the time the LiveData takes to deliver.
     */
    private void reloadAllGroups(boolean showRefreshIndicator) {
        if (showRefreshIndicator) {
            mSwipeRefreshLayout.setRefreshing(true);
        }

        // Detaches only this activity's observers from the previous LiveData before a new one is
        // fetched with the current filter.
        if (groupsLiveData != null) {
            groupsLiveData.removeObservers(this);
        }
        groupsLiveData = model.getGroups(groupsFilter);
        groupsLiveData.observe(this, new Observer<List<Group>>() {
            @Override
            public void onChanged(List<Group> groups) {
                List<Group> validGroups = validGroupsList(groups);
                // Sorting works on the new list built by validGroupsList, so the list held by the
                // LiveData keeps its order. Group must be Comparable for this call.
                Collections.sort(validGroups);
                mAdapter.setGroups(validGroups);
                mAdapter.notifyDataSetChanged();
                checkForEmptyGroups(getString(R.string.no_groups));
            }
        });

        // Checks whatever the adapter held before this load; the observer checks again on each
        // delivery.
        checkForEmptyGroups(getString(R.string.no_groups));


        if (showRefreshIndicator) {
            mSwipeRefreshLayout.setRefreshing(false);
        }

    }

    /**
     * Builds a Visibility from all the given groups, as MemberGroups and their gids, plus
     * settings. It then keeps each group for which showField(3) returns true. That test takes no
     * per-group argument. Null or empty input returns an empty list.
     */
    private List<Group> validGroupsList(List<Group> groupEntities) {
        List<MemberGroup> memberGroups = new ArrayList<>();
        List<Long> memberGroupGIDs = new ArrayList<>();

        // create the member for Visibility class
        if (groupEntities != null && !groupEntities.isEmpty()) {
            for (Group group : groupEntities) {
                memberGroups.add(new MemberGroup(group));
                memberGroupGIDs.add(group.getGid());
            }
        }

        Visibility visibility = new Visibility(memberGroups, memberGroupGIDs, settings);
        List<Group> filteredGroups = new ArrayList<>();

        // validate visibility of group
        if (groupEntities != null && !groupEntities.isEmpty()) {
            for (Group entity : groupEntities) {
                if (visibility.showField(3) == true) {
                    filteredGroups.add(entity);
                }
            }
        }

        return filteredGroups;
    }

    /**
     * Fetches the person and rebuilds the list from the person's memberships. Both failure paths
     * call done(null) first, which clears the list and stops the spinner, and then report the
     * error.
     */
    private void reloadGroupsForUser(final long uid, boolean showRefreshIndicator) {
        if (showRefreshIndicator) {
            mSwipeRefreshLayout.setRefreshing(true);
        }

        dataService.getMember(uid, new DataService.ResponseHandler<Member>() {
            @Override
            public void onSuccess(Member object) {
                done(object);
            }

            @Override
            public void onRequestFailure(Call call, final Exception e) {
                done(null);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        e.printStackTrace();
                        Logging.logException(e);
                        showAlert("Oops", "We're sorry - there was a problem establishing a connection. Please try again in a minute.");
                    }
                });
            }

            @Override
            public void onResponseFailure(final String info, Exception e) {
                done(null);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showMessage(info, Toast.LENGTH_LONG);
                    }
                });
            }

            // Separate method to avoid duplicate code in success and failure cases
            void done(final Member member) {
                final List<Group> groups = new ArrayList<>();

                if (member != null) {
                    for (MemberGroup memberGroup : member.groups) {
                        // Keeps only active memberships and leaves out the group whose gid equals
                        // settings.directoryID.
                        if (memberGroup.mgActive == true && memberGroup.gid != settings.directoryID) { // skip the directory group
                            groups.add(Group.fromMemberGroup(memberGroup));
                        }
                    }
                }

                // Back to the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mAdapter.setGroups(groups);
                        checkForEmptyGroups(getString(R.string.no_groups));
                    }
                });
            }
        });
    }

    /**
     * Like reloadGroupsForUser, but converts each returned MemberGroup with no filtering, and uses
     * the check-in message when the list is empty.
     */
    private void reloadGroupsForCheckin(long uid, boolean showRefreshIndicator) {
        if (showRefreshIndicator) {
            mSwipeRefreshLayout.setRefreshing(true);
        }

        dataService.getCheckInGroups(uid, new DataService.ResponseListHandler<MemberGroup>() {
            @Override
            public void onSuccess(List<MemberGroup> objects) {
                done(objects);
            }

            @Override
            public void onRequestFailure(Call call, final Exception e) {
                done(null);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        e.printStackTrace();
                        Logging.logException(e);
                        showAlert("Oops", "We're sorry - there was a problem establishing a connection. Please try again in a minute.");
                    }
                });
            }

            @Override
            public void onResponseFailure(final String info, Exception e) {
                done(null);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showMessage(info, Toast.LENGTH_LONG);
                    }
                });
            }

            // Separate method to avoid duplicate code in success and failure cases
            void done(List<MemberGroup> memberGroups) {
                final List<Group> groups = new ArrayList<>();

                if (memberGroups != null) {
                    for (MemberGroup mg : memberGroups) {
                        groups.add(Group.fromMemberGroup(mg));
                    }
                }

                // Back to the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.setGroups(groups);
                        mSwipeRefreshLayout.setRefreshing(false);
                        checkForEmptyGroups(getString(R.string.no_groups_for_checkin));
                    }
                });
            }
        });
    }

    /**
     * Reads mAdapter.groups directly, so it can only run after setupRecyclerView has created the
     * adapter.
     */
    private void checkForEmptyGroups(String noDataMessage) {
        if (mAdapter.groups.size() == 0) {
            txtNoGroups.setText(noDataMessage);
            txtNoGroups.setVisibility(View.VISIBLE);
        }
        else {
            txtNoGroups.setVisibility(View.GONE);
        }
    }

    /**
     * Clearing the text runs the TextWatcher, which reloads with an empty query. Clearing focus
     * then hides the keyboard through the focus listener.
     */
    private void cleanupSearchView() {
        resetSearchField();
        if(getSearchField() != null) {
            txtSearchTerm.clearFocus();
        }
    }

    private void focusSearchField() {
        EditText search = getSearchField();
        if (search != null) {
            search.requestFocus();
        }
    }

    /**
     * Looks the field up lazily and caches it. If the layout has no such view, the field stays
     * null and later calls repeat the lookup.
     */
    private EditText getSearchField() {
        if (txtSearchTerm == null) {
            txtSearchTerm = (EditText) findViewById(R.id.txtSearchTerm);
        }
        return txtSearchTerm;
    }

    /**
     * Same lazy cache for the search container.
     */
    private View getSearchView() {
        if(searchView == null) {
            searchView = findViewById(R.id.search_container);
        }
        return searchView;
    }

    private void resetSearchField() {
        EditText field = getSearchField();
        if(field != null) {
            field.setText("");
        }
    }

    /**
     * Returns false when the layout has no search container, so onBackPressed then falls back to
     * the default behaviour.
     */
    private boolean searchViewIsVisible() {
        View view = getSearchView();

        if(view != null) {
            return (view.getVisibility() == View.VISIBLE);
        }

        return false;
    }

    /**
     * Any non-zero uid, as in person or check-in mode, gives an empty menu. With request code 911
     * only users who may edit members of all groups get the done item. Every other request code,
     * including 0 for browse, gets the groups menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (uid != 0) {
            return true;
        }

        boolean canEditGroups = settings.canEditMembersOfAllGroups();
        if(requestCode == 911) {
            if (canEditGroups) {
                getMenuInflater().inflate(R.menu.menu_done, menu);
            }
        }
        else {
            getMenuInflater().inflate(R.menu.menu_groups, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            searchButtonTapped();
            return true;
        }
        else if (item.getItemId() == R.id.action_done) {
            // Finishes with RESULT_OK and no groups.
            skipSelectionButtonTapped();
            return true;
        }
        else if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The View parameter matches the signature Android requires for layout onClick handlers. It
     * opens this same activity in selection mode with request code 900, and onActivityResult
     * handles what comes back.
     */
    public void addNewButtonTapped(View view) {
        Analytics.logAction(this, ACTION_CATEGORY, Analytics.BUTTON_TAP, "Add Group");
        launchForSelection(this, 900);
    }

    /**
     * Fades the toolbar back in and fades the search container out. When the fade ends it hides
     * the container and clears the search. onBackPressed passes null, so view must stay unused.
     */
    public void cancelSearchButtonTapped(View view) {
        Analytics.logAction(this, ACTION_CATEGORY, Analytics.BUTTON_TAP, "Cancel Search");
        final Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.animate().alpha(1);
        // The cast requires search_container to be a LinearLayout.
        final LinearLayout layout = (LinearLayout)getSearchView();
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(layout, "alpha", 1f, 0f);
        fadeOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}
            @Override
            public void onAnimationEnd(Animator animation) {
                layout.setVisibility(View.GONE);
                cleanupSearchView();
            }
            @Override
            public void onAnimationCancel(Animator animation) {}
            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        fadeOut.start();
    }

    /**
     * Resetting the text fires the TextWatcher, so the list reloads with an empty query.
     */
    public void clearSearchButtonTapped(View view) {
        Analytics.logAction(this, ACTION_CATEGORY, Analytics.BUTTON_TAP, "Clear Search");
        resetSearchField();
    }

    /**
     * In check-in mode the badge note text is added to the result. An empty selection shows an
     * alert and returns without setting a result or finishing.
     */
    public void doneButtonTapped(View view) {
        Intent result = new Intent();

        if (interactionMode == Mode.CHECKIN) {
            txtBadgeNote = (EditText) findViewById(R.id.txtBadgeNote);
            String badgeNoteToReturn = txtBadgeNote.getText().toString();
            result.putExtra("note", badgeNoteToReturn);
        }

        Parcelable[] groups = new Parcelable[mAdapter.selectedGroups.size()];
        if (groups.length < 1) {
            showAlert("No Groups Selected", "Please select one or more groups.");
            return;
        }

        for (int i = 0; i < mAdapter.selectedGroups.size(); i++) {
            Group group = mAdapter.selectedGroups.get(i);
            // Each selected Group is converted to a MemberGroup and wrapped with Parcels.wrap, so
            // the array can travel in the result Intent.
            groups[i] = Parcels.wrap(new MemberGroup(group));
        }

        result.putExtra("groups", groups);
        // uid is 0 for plain selection launches.
        result.putExtra("uid", uid);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open search panel instead of leaving the screen.
        if (searchViewIsVisible()) {
            cancelSearchButtonTapped(null);
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * Mirrors cancelSearchButtonTapped. The search container fades in and the toolbar fades out,
     * and focus is requested only once the fade ends, which lets the focus listener bring up the
     * keyboard.
     */
    private void searchButtonTapped() {
        Analytics.logAction(this, ACTION_CATEGORY, Analytics.BUTTON_TAP, "Search");
        final LinearLayout layout = (LinearLayout)findViewById(R.id.search_container);
        layout.setVisibility(View.VISIBLE);
        layout.animate().alpha(1f);
        final Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(toolbar, "alpha", 1f, 0f);
        fadeOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}
            @Override
            public void onAnimationEnd(Animator animation) {
                toolbar.setVisibility(View.GONE);
                focusSearchField();
            }
            @Override
            public void onAnimationCancel(Animator animation) {}
            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        fadeOut.start();
    }

    /**
     * Returns RESULT_OK with an empty intent, so the caller gets no "groups", "uid" or "note"
     * extra.
     */
    private void skipSelectionButtonTapped() {
        Intent result = new Intent();
        setResult(RESULT_OK, result);
        finish();
    }
}

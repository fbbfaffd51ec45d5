/*
 * Shows a paged, searchable list of one group's members from GroupPeopleViewModel, and lets
 * permitted users add or remove members through DataService. onCreate injects dependencies, reads
 * the group id and works out canEditMembers before building the toolbar and list, because both
 * depend on these. Typed search text flows to the model, which reloads only when the query sent to
 * the server changes. Each membership change goes through MembershipChangeHandler, which refreshes
 * the adapter on success, while adapter load states drive the spinner, the empty view and one
 * error message per failed load.
 */
package com.norrevex.simplechurch.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.LoadState;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevex.simplechurch.R;
import com.norrevex.simplechurch.SimpleChurchApplication;
import com.norrevex.simplechurch.data.PeopleItem;
import com.norrevex.simplechurch.model.GroupPeopleViewModel;
import com.norrevex.simplechurch.repository.GroupPersonJoinRepository;
import com.norrevex.simplechurch.repository.GroupRepository;
import com.norrevex.simplechurch.service.Analytics;
import com.norrevex.simplechurch.service.DataService;
import com.norrevex.simplechurch.service.Settings;
import com.norrevex.simplechurch.widget.GroupIndividualsViewAdapter;
import com.norrevex.simplechurch.widget.IndividualViewLongPressListener;

import javax.inject.Inject;

import kotlin.Unit;

import okhttp3.Call;

/**
 * Paged members of one group from the server. Users who may edit the group's memberships add a
 * member through the people picker and remove one with a long press.
 */
public class GroupDetailActivity extends BaseActivity implements IndividualViewLongPressListener {

    /**
     * The server only searches with this many characters or more (as GroupPeopleViewModel does).
     */
    private static final int MINIMUM_SEARCH_LENGTH = 3;

    /**
     * Request code for picking the person to add.
     */
    private static final int SELECT_MEMBER = 909;

    @Inject DataService dataService;
    @Inject Settings settings;
    @Inject GroupRepository groupRepository;
    @Inject GroupPersonJoinRepository groupPersonJoinRepository;

    /**
     * Group id from the intent, or 0 when the extra is missing; it is passed unchanged to the
     * model and to the add and remove requests.
     */
    private long gid;
    private boolean canEditMembers;
    private GroupPeopleViewModel model;
    private GroupIndividualsViewAdapter mAdapter;
    /**
     * Last query passed on to a server search: either empty or at least MINIMUM_SEARCH_LENGTH
     * characters long. It starts empty, so short text typed at first triggers no reload.
     */
    private String activeQuery = "";
    /**
     * Set once an error message has been shown for the current failed refresh and cleared when a
     * new refresh starts, so repeated Error states show only one message.
     */
    private boolean errorShown;

    /**
     * Starts the screen for one group; name becomes the toolbar title, or the term for groups when
     * it is null.
     */
    public static void launch(Context context, long gid, String name, boolean visibilityUsers) {
        Intent intent = new Intent(context, GroupDetailActivity.class);
        intent.putExtra("gid", gid);
        intent.putExtra("name", name);
        intent.putExtra("visibilityUsers", visibilityUsers);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detail);
        // Injection must come before settings is read below, because the @Inject fields are null
        // until then.
        SimpleChurchApplication.mComponent.inject(this);

        gid = getIntent().getLongExtra("gid", 0);
        // Same rule as removing a group from a person's groups list.
        canEditMembers = settings.canEditMembersOfAllGroups() || settings.canAddEditGroupMemberships(gid);

        // The group id is set on the model before setupList starts observing its paging data.
        model = new ViewModelProvider(this).get(GroupPeopleViewModel.class);
        model.setGroupId(gid);

        // setupToolbar reads canEditMembers to show or hide the add button, so it must run after
        // the permission check above.
        setupToolbar(getIntent().getStringExtra("name"));
        setupList();
        setupSearchField();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.logView(this, "Group Details");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick that carries data is acted on; cancelling the picker leaves the
        // group unchanged.
        if (requestCode == SELECT_MEMBER && resultCode == RESULT_OK && data != null) {
            long uid = data.getLongExtra("uid", 0);
            // A uid of 0 means the result had no "uid" extra, so no request is sent.
            if (uid != 0) {
                addMember(uid);
            }
        }
    }

    @Override
    public void onIndividualPressed(final PeopleItem person) {
        // Long presses do nothing for users without edit rights, matching the hidden add button.
        if (!canEditMembers) {
            return;
        }
        // The member is removed only after the user confirms in the dialog.
        showDialog(
                getString(R.string.remove_from_group_title),
                getString(R.string.remove_from_group_message),
                (dialog, which) -> removeMember(person.getUid()));
    }

    public void addMemberButtonTapped(View view) {
        IndividualsActivity.launchForSelection(this, SELECT_MEMBER);
    }

    private void setupToolbar(String name) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(name == null ? settings.getTermForGroups() : name);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        // The add button is removed from the layout entirely, not just disabled, when the user
        // cannot edit memberships.
        findViewById(R.id.btnAddMember).setVisibility(canEditMembers ? View.VISIBLE : View.GONE);
    }

    private void setupList() {
        RecyclerView list = findViewById(R.id.individualsList);
        list.setLayoutManager(new LinearLayoutManager(this));

        mAdapter = new GroupIndividualsViewAdapter(this, settings.getProfilePicturePath("thumb"));
        mAdapter.selectionListener = this;
        list.setAdapter(mAdapter);

        final ProgressBar progress = findViewById(R.id.progressCircle);
        final TextView empty = findViewById(R.id.empty);
        // Runs on every load-state change of the paged adapter; the lambda returns Unit because
        // the listener is a Kotlin function type.
        mAdapter.addLoadStateListener(states -> {
            LoadState refresh = states.getRefresh();
            progress.setVisibility(refresh instanceof LoadState.Loading ? View.VISIBLE : View.GONE);
            // The empty view shows only when the refresh has finished, appending has reached the
            // end and the adapter holds no items, as after a refresh that returns zero members. A
            // load that is still running or has failed never shows it.
            boolean loadedNone = refresh instanceof LoadState.NotLoading
                    && states.getAppend().getEndOfPaginationReached()
                    && mAdapter.getItemCount() == 0;
            empty.setVisibility(loadedNone ? View.VISIBLE : View.GONE);

            // One message per failed load.
            if (refresh instanceof LoadState.Error && !errorShown) {
                errorShown = true;
                showMessage(getString(R.string.connection_error_message));
            } else if (refresh instanceof LoadState.Loading) {
                errorShown = false;
            }
            return Unit.INSTANCE;
        });

        observePeople();
    }

    private void observePeople() {
        // submitData is bound to the activity lifecycle, so each new PagingData replaces the
        // previous one in the adapter.
        model.getPeoplePagingData().observe(this, data -> mAdapter.submitData(getLifecycle(), data));
    }

    private void setupSearchField() {
        EditText search = findViewById(R.id.txtSearchTerm);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // setQuery gets every trimmed change, even a short one, while searchMembers runs
                // only when the query sent to the server changes, as checked below.
                String query = s.toString().trim();
                model.setQuery(query);

                // Reloads only when the query the server gets changes, not for every short one.
                String sentQuery = query.length() >= MINIMUM_SEARCH_LENGTH ? query : "";
                if (!sentQuery.equals(activeQuery)) {
                    activeQuery = sentQuery;
                    model.searchMembers();
                }
            }
        });
    }

    private void addMember(long uid) {
        // The request is asynchronous; MembershipChangeHandler reports the outcome and reloads the
        // list on success.
        dataService.addGroupMember(gid, uid, new MembershipChangeHandler("Added!"));
    }

    private void removeMember(long uid) {
        dataService.removeGroupMember(gid, uid, new MembershipChangeHandler(getString(R.string.removed)));
    }

    /**
     * Confirms a membership change and reloads the list, or shows why it failed.
     */
    private class MembershipChangeHandler implements DataService.SimpleResponseHandler {
        private final String doneMessage;

        MembershipChangeHandler(String doneMessage) {
            this.doneMessage = doneMessage;
        }

        @Override
        public void onSuccess() {
            // The UI work is posted with runOnUiThread so it runs on the main thread. refresh()
            // reloads the paged list so it shows the changed membership.
            runOnUiThread(() -> {
                showMessage(doneMessage);
                mAdapter.refresh();
            });
        }

        @Override
        public void onRequestFailure(Call call, Exception exception) {
            // Request failures show a generic connection message, whatever the exception says.
            runOnUiThread(() -> showAlert(getString(R.string.oops), getString(R.string.connection_error_message)));
        }

        @Override
        public void onResponseFailure(final String message, Exception exception) {
            // When the server rejects the change, its own message is shown unchanged.
            runOnUiThread(() -> showAlert(getString(R.string.oops), message));
        }
    }
}

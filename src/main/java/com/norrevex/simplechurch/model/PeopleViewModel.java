/*
 * Backs the people screens with two kinds of data: a paged server list from
 * IndividualPeoplePagingSource, and LiveData lists from the person, group and join repositories.
 * The constructor sets up paging and reads view permissions from Settings. When the directory is
 * enabled in settings, it also asks the server for the current user's membership and posts the
 * result to directoryEnabled. The spinner selection and the query feed both the paging request
 * parameters and the choice between directory and individual local queries. Paging resets and
 * error checks run one at a time on a single-thread executor; each load queues a check that posts
 * any stored source error once.
 */
package com.norrevex.simplechurch.model;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.Pager;
import androidx.paging.PagingConfig;
import androidx.paging.PagingData;
import androidx.paging.PagingLiveData;

import com.norrevex.simplechurch.SimpleChurchApplication;
import com.norrevex.simplechurch.data.Member;
import com.norrevex.simplechurch.data.MemberGroup;
import com.norrevex.simplechurch.data.PeopleItem;
import com.norrevex.simplechurch.db.Group;
import com.norrevex.simplechurch.db.GroupPersonJoin;
import com.norrevex.simplechurch.db.PersonListItemDatabaseView;
import com.norrevex.simplechurch.repository.GroupPersonJoinRepository;
import com.norrevex.simplechurch.repository.GroupRepository;
import com.norrevex.simplechurch.repository.PersonRepository;
import com.norrevex.simplechurch.service.DataService;
import com.norrevex.simplechurch.service.Settings;
import com.norrevex.simplechurch.ui.IndividualPeoplePagingSource;
import com.norrevex.simplechurch.util.LiveDataUtilsKt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import kotlin.Pair;
import kotlin.coroutines.Continuation;

import okhttp3.Call;

public class PeopleViewModel extends AndroidViewModel {

    /**
     * Sent as the "pageSize" parameter as well as used by the pager, so server pages and pager
     * pages are the same size.
     */
    private static final int PAGE_SIZE = 100;
    /**
     * Prefetch distance: the next page is requested once the list comes within 10 items of the
     * loaded end.
     */
    private static final int THRESHOLD = 10;

    private boolean canViewAllMembers;

    private int[] viewableGroups;
    private String query;
    /**
     * A cache shared by every people getter; the last getter to rebuild it decides what later
     * calls return, until requeryData is set.
     */
    private LiveData<List<PersonListItemDatabaseView>> people;
    private LiveData<List<GroupPersonJoin>> groupPersonJoins;
    /**
     * Stays -1 until the UI reports a selection. buildQueryParams treats only 1 as the directory
     * tab, while getPeople uses directory data for any value above 0.
     */
    private int currentSpinnerSelected = -1;

    private LiveData<List<Group>> groups;
    private LiveData<PagingData<PeopleItem>> peoplePagingData;

    private IndividualPeoplePagingSource pagingSource;

    private boolean requeryData = false;

    private final MutableLiveData<String> searchQueryMutableLiveData = new MutableLiveData<>();
    public final LiveData<String> searchQueryLiveData = searchQueryMutableLiveData;
    // Whether the directory is available to the current user
    private final MutableLiveData<Boolean> directoryEnabled = new MutableLiveData<>();

    private static final int MINIMUM_SEARCH_LENGTH = 3;

    /**
     * Kept so that onCleared can cancel the membership request if it is still running.
     */
    private Call memberCall;
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    private final MutableLiveData<Throwable> errorLiveData = new MutableLiveData<>();

    @Inject
    PersonRepository personRepository;

    @Inject
    GroupPersonJoinRepository groupPersonJoinRepository;

    @Inject
    GroupRepository groupRepository;

    @Inject
    Settings settings;

    @Inject
    DataService dataService;

    public PeopleViewModel(Application application) {
        super(application);
        SimpleChurchApplication.mComponent.inject(this);

        // Runs after injection because the source factory uses dataService.
        initPagingData();

        // Read after injection; viewableGroups stays null when all members are viewable.
        canViewAllMembers = settings.canViewAllMembers();
        if (!canViewAllMembers) {
            viewableGroups = settings.permittedGroupsViewMembers();
        }

        // If the directory is disabled in settings it is unavailable; otherwise check the user's membership on the server
        if (!settings.directoryEnabled) {
            directoryEnabled.postValue(false);
            // Skips the server request entirely, so memberCall stays null in this case.
            return;
        }

        // Each callback uses postValue, so it may be called from any thread.
        DataService.ResponseHandler<Member> dragonfruitResponseHandler = new DataService.ResponseHandler<Member>() {
            @Override
            public void onSuccess(final Member object) {
                // Iterate through the member's groups, until we find the directory group
                for (MemberGroup group : object.groups) {
                    // If no group in the list matches directoryID, nothing is posted and
                    // directoryEnabled keeps its earlier value, which starts unset.
                    if (group.gid == settings.directoryID) {
                        // Found the directory group, so check if it's active for the user and that directory is enabled in settings
                        directoryEnabled.postValue(group.mgActive && settings.directoryEnabled);
                        // Stops at the first match, so any later entry for the same group is
                        // ignored.
                        break;
                    }
                }
            }

            @Override
            public void onRequestFailure(Call call, final Exception e) {
                // Cannot reach the server, so directory is not available
                directoryEnabled.postValue(false);
            }

            @Override
            public void onResponseFailure(final String messageBody, Exception e) {
                // In this case, we got a response, but it was bad (for some reason), so disable directory access
                directoryEnabled.postValue(false);
            }
        };

        // The request is asynchronous and the handler receives its result later, so
        // directoryEnabled may still be unset when the first lists load.
        memberCall = dataService.getMember(settings.getCurrentUserUID(), dragonfruitResponseHandler);
    }

    /**
     * Replaces peoplePagingData with a new LiveData backed by a new Pager, so callers holding the
     * old one must call getPeoplePagingData again.
     */
    private void initPagingData() {
        peoplePagingData = PagingLiveData.getLiveData(new Pager<>(
                new PagingConfig(PAGE_SIZE, THRESHOLD),
                () -> {
                    // Built again on each invalidation, so the query and spinner values are read
                    // at that moment through buildQueryParams.
                    pagingSource = new IndividualPeoplePagingSource(dataService, buildQueryParams()) {
                        @Override
                        public LoadResult<Integer, PeopleItem> load(LoadParams<Integer> params, Continuation<? super LoadResult<Integer, PeopleItem>> $completion) {
                            LoadResult<Integer, PeopleItem> result = super.load(params, $completion);
                            // Checked after each load, unless the view model is cleared, so a
                            // failed page reaches the error LiveData.
                            if (!executorService.isShutdown()) {
                                checkForPagingErrors();
                            }
                            return result;
                        }
                    };

                    return pagingSource;
                }));
    }

    public LiveData<PagingData<PeopleItem>> getPeoplePagingData() {
        if (peoplePagingData == null) {
            initPagingData();
        }
        return peoplePagingData;
    }

    public LiveData<Throwable> getErrorLiveData() {
        return errorLiveData;
    }

    /**
     * Rechecks isShutdown on the worker because onCleared may run between queuing the task and
     * running it.
     */
    private void checkForPagingErrors() {
        executorService.execute(() -> {
            if (!executorService.isShutdown()) {
                if (pagingSource != null && pagingSource.getLastError() != null) {
                    errorLiveData.postValue(pagingSource.getLastError());
                    pagingSource.clearLastError();
                }
            }
        });
    }

    public void searchMembers() {
        // Hops onto the executor, which then queues the reset, so the reset runs after any work
        // already waiting.
        executorService.execute(this::resetPagination);
    }

    /**
     * Invalidation makes the current Pager ask the factory for a fresh source, and a new Pager is
     * also created; both read the parameters current at that time.
     */
    public void resetPagination() {
        executorService.execute(() -> {
            if (pagingSource != null) {
                pagingSource.invalidate();
            }
            initPagingData();
        });
    }

    /**
     * With query "ann" and spinner 1, the map is pageSize=100, search=ann,
     * includeDirectoryOnly=true. With query "an" and spinner 0, it is pageSize=100,
     * includeDirectoryOnly=false.
     */
    public Map<String, String> buildQueryParams() {
        Map<String, String> queryStringMap = new HashMap<>();

        // Always specify the page size
        queryStringMap.put("pageSize", String.valueOf(PAGE_SIZE));

        // Only add the search query if it is long enough
        if (queryIsValid()) {
            queryStringMap.put("search", query);
        }

        // Directory tab selected
        queryStringMap.put("includeDirectoryOnly", String.valueOf(currentSpinnerSelected == 1));

        return queryStringMap;
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        // If the member HTTP call is still running, cancel it
        if (memberCall != null) {
            memberCall.cancel();
        }
        // Shut down the executor
        executorService.shutdown();

        // Runs after the executor has stopped accepting tasks; any error checks already queued see
        // isShutdown and skip their work.
        if (pagingSource != null) {
            pagingSource.shutDown();
        }

        if (!executorService.isShutdown()) {
            executorService.shutdownNow();
        }
    }

    public boolean isCanViewAllMembers() {
        return canViewAllMembers;
    }

    /**
     * Returns the same flag as isCanViewAllMembers.
     */
    public boolean isAdminOrAllForPerm() {
        return canViewAllMembers;
    }

    public void setCanViewAllMembers(boolean canViewAllMembers) {
        this.canViewAllMembers = canViewAllMembers;
    }

    public int[] getViewableGroups() {
        return viewableGroups;
    }

    public void setViewableGroups(int[] viewableGroups) {
        this.viewableGroups = viewableGroups;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
        // A new query has been entered by the user, so let's let any observers know
        searchQueryMutableLiveData.postValue(query);
    }

    public LiveData<Boolean> directoryEnabled() {
        return directoryEnabled;
    }

    public int getCurrentSpinnerSelected() {
        return currentSpinnerSelected;
    }

    public void setCurrentSpinnerSelected(int currentSpinnerSelected) {
        this.currentSpinnerSelected = currentSpinnerSelected;
        // Every spinner change reruns the paged search, so includeDirectoryOnly follows the new
        // tab. The cached local people list is not touched here and changes only through
        // requeryData.
        searchMembers();
    }

    public boolean isRequeryData() {
        return requeryData;
    }

    public void setRequeryData(boolean requeryData) {
        this.requeryData = requeryData;
    }

    private boolean queryIsValid() {
        return query != null && query.trim().length() >= MINIMUM_SEARCH_LENGTH;
    }

    /**
     * Called only after queryIsValid, so query is non-null. Trimming first means that leading or
     * trailing spaces do not count: " ann " is single-part, while "ann lee" is multi-part.
     */
    private boolean isMultiPartQuery() {
        return query.trim().contains(" ");
    }

    /**
     * Limits every query to the single directory group from settings, whatever viewableGroups
     * holds.
     */
    private LiveData<List<PersonListItemDatabaseView>> handleDirectoryLoad() {
        if (queryIsValid()) {
            int[] viewableGroupsLocal = new int[] { settings.directoryID };
            if (isMultiPartQuery()) {
                // Splits on runs of spaces and uses only the first two pieces: "first second third"
                // searches "first" and "second".
                String[] queryPieces = query.trim().split(" +");
                // A trimmed string with an inner space always splits into at least two pieces, so
                // index 1 exists.
                people = personRepository.loadAllPeopleInSelectedGroupsNameSearchMultiParams(viewableGroupsLocal, queryPieces[0], queryPieces[1]);
            } else {
                people = personRepository.loadAllPeopleInSelectedGroupsNameSearch(viewableGroupsLocal, query);
            }
        } else {
            int[] viewableGroupsLocal = new int[] { settings.directoryID };
            people = personRepository.loadAllPeopleInSelectedGroups(viewableGroupsLocal);
        }
        return people;
    }

    /**
     * The admin case queries without any group filter.
     */
    private LiveData<List<PersonListItemDatabaseView>> handleAdminIndividualsLoad() {
        if (queryIsValid()) {
            if (isMultiPartQuery()) {
                String[] queryPieces = query.trim().split(" +");
                people = personRepository.loadAllPeopleInSelectedGroupsNameSearchMultiParamsAdmin(queryPieces[0], queryPieces[1]);
            } else {
                people = personRepository.loadAllPeopleInSelectedGroupsNameSearchAdmin(query);
            }
        } else {
            people = personRepository.loadAllPeople();
        }
        return people;
    }

    /**
     * In the non-admin case, every query is limited to viewableGroups.
     */
    private LiveData<List<PersonListItemDatabaseView>> handleNonAdminIndividualsLoad() {
        if (queryIsValid()) {
            if (isMultiPartQuery()) {
                String[] queryPieces = query.trim().split(" +");
                people = personRepository.loadAllPeopleInSelectedGroupsNameSearchMultiParams(viewableGroups, queryPieces[0], queryPieces[1]);
            } else {
                people = personRepository.loadAllPeopleInSelectedGroupsNameSearch(viewableGroups, query);
            }
        } else {
            people = personRepository.loadAllPeopleInSelectedGroups(viewableGroups);
        }
        return people;
    }

    /**
     * Relies on the helpers storing their result in the people field; their return values are
     * ignored and the field is returned instead.
     */
    private LiveData<List<PersonListItemDatabaseView>> handleIndividualsLoad() {
        if (canViewAllMembers) {
            handleAdminIndividualsLoad();
        } else {
            handleNonAdminIndividualsLoad();
        }
        return people;
    }

    /**
     * Directory data is used only when the server check has posted true and a tab above 0 is
     * selected; an unset directoryEnabled fails the Boolean.TRUE test. Otherwise the
     * permission-based individual load runs.
     */
    public LiveData<List<PersonListItemDatabaseView>> getPeople() {
        if (people == null || requeryData) {
            if (Boolean.TRUE.equals(directoryEnabled.getValue()) && currentSpinnerSelected > 0) {
                people = handleDirectoryLoad();
            } else {
                people = handleIndividualsLoad();
            }
        }
        return people;
    }

    public LiveData<List<PersonListItemDatabaseView>> getAllPeople() {
        if (people == null || requeryData) {
            people = personRepository.loadAllPeople();
        }
        return people;
    }

    public LiveData<List<Group>> getAllGroups() {
        if (groups == null || requeryData) {
            groups = groupRepository.loadAllGroups();
        }

        return groups;
    }

    public LiveData<List<GroupPersonJoin>> getAllGroupPersonJoins() {
        if (groupPersonJoins == null || requeryData) {
            groupPersonJoins = groupPersonJoinRepository.loadAllGroupPersonJoins();
        }

        return groupPersonJoins;
    }

    public LiveData<Pair<List<PersonListItemDatabaseView>, List<GroupPersonJoin>>> getPeopleAndAllGroupPersonJoins() {
        // Both inputs come through the cached getters, so requeryData decides whether they are
        // rebuilt before being combined.
        return LiveDataUtilsKt.combineLatest(getPeople(), getAllGroupPersonJoins());
    }

    public LiveData<Pair<List<Group>, List<GroupPersonJoin>>> getGroupsAndAllGroupPersonJoins() {
        return LiveDataUtilsKt.combineLatest(getAllGroups(), getAllGroupPersonJoins());
    }

    public LiveData<List<PersonListItemDatabaseView>> getSpecifiedPeople(int[] groupIds) {
        if (people == null || requeryData) {
            people = personRepository.loadAllPeopleInSelectedGroups(groupIds);
        }

        return people;
    }

    public LiveData<List<PersonListItemDatabaseView>> getSpecifiedPeopleNameSearchAdmin() {
        if (people == null || requeryData) {
            people = personRepository.loadAllPeopleInSelectedGroupsNameSearchAdmin(query);
        }

        return people;
    }

    /**
     * Stores its result in the shared people field and returns nothing; a later getter call made
     * while requeryData is false returns it.
     */
    public void getSpecifiedPeopleNameSearch(int[] viewableGroups) {
        if (people == null || requeryData) {
            people = personRepository.loadAllPeopleInSelectedGroupsNameSearch(viewableGroups, query);
        }
    }
}

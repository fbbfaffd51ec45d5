/*
 * Serves a paged, searchable list of one group's people to the UI. A Pager builds a
 * GroupPeoplePagingSource from the current group id and query parameters. After each load, a task
 * is queued on a single-thread executor that moves any stored source error into errorLiveData.
 * Search and reset requests run on that same executor, so invalidation, rebuilding and error
 * checks happen one at a time, in the order they were queued. setGroupId and setQuery must be
 * called before the first load or a reset, because the source factory reads them only when it
 * builds a source.
 */
package com.norrevex.simplechurch.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.paging.Pager;
import androidx.paging.PagingConfig;
import androidx.paging.PagingData;
import androidx.paging.PagingLiveData;

import com.norrevex.simplechurch.SimpleChurchApplication;
import com.norrevex.simplechurch.data.PeopleItem;
import com.norrevex.simplechurch.service.DataService;
import com.norrevex.simplechurch.ui.GroupPeoplePagingSource;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import kotlin.coroutines.Continuation;

public class GroupPeopleViewModel extends ViewModel {

    /**
     * Used both as the pager's page size and as the "pageSize" request parameter, so each server
     * page fills exactly one pager page.
     */
    private static final int PAGE_SIZE = 100;
    /**
     * Prefetch distance: the next page is requested once the visible list comes within 10 items of
     * the loaded end.
     */
    private static final int THRESHOLD = 10;

    @Inject
    DataService dataService;

    private LiveData<PagingData<PeopleItem>> peoplePagingData;
    /**
     * Holds the most recent source built by the factory; error checks, resets and onCleared act on
     * this one only.
     */
    private GroupPeoplePagingSource pagingSource;
    private final MutableLiveData<String> searchQueryMutableLiveData = new MutableLiveData<>();
    public final LiveData<String> searchQueryLiveData = searchQueryMutableLiveData;
    private String query;
    private static final int MINIMUM_SEARCH_LENGTH = 3;
    /**
     * A single worker, so resets and error checks never run at the same time.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    private final MutableLiveData<Throwable> errorLiveData = new MutableLiveData<>();
    private long groupId;
    private Map<String, String> params = new HashMap<>();

    /**
     * Replaces peoplePagingData with a new LiveData backed by a new Pager, so callers holding the
     * previous LiveData must fetch it again through getPeoplePagingData.
     */
    public void initPagingData() {
        peoplePagingData = PagingLiveData.getLiveData(new Pager<>(
                new PagingConfig(PAGE_SIZE, THRESHOLD),
                () -> {
                    // The factory runs again each time the current source is invalidated, so each
                    // new source picks up the group id and query parameters current at that
                    // moment.
                    pagingSource = new GroupPeoplePagingSource(groupId, dataService, buildQueryParams()) {
                        @Override
                        public LoadResult<Integer, PeopleItem> load(LoadParams<Integer> params, Continuation<? super LoadResult<Integer, PeopleItem>> $completion) {
                            LoadResult<Integer, PeopleItem> result = super.load(params, $completion);
                            // Queued on the single-thread executor after each load, unless the
                            // view model is cleared. Any error is posted once and then cleared, so
                            // observers see each error a single time.
                            if (!executorService.isShutdown()) {
                                checkForPagingErrors();
                            }
                            return result;
                        }
                    };

                    return pagingSource;
                }));
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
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
        // Hops onto the executor, which then queues the reset itself, so the reset runs after any
        // work already waiting there.
        executorService.execute(this::resetPagination);
    }

    /**
     * Invalidating the old source makes its Pager ask the factory for a fresh source, and a new
     * Pager is also created; both read buildQueryParams at creation time.
     */
    public void resetPagination() {
        executorService.execute(() -> {
            if (pagingSource != null) {
                pagingSource.invalidate();
            }
            initPagingData();
        });
    }

    public GroupPeopleViewModel() {
        SimpleChurchApplication.mComponent.inject(this);
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
        // A new query has been entered by the user, so let's let any observers know
        searchQueryMutableLiveData.postValue(query);
    }

    /**
     * Length is measured after trimming: "  jo " counts as 2 and fails, while "john" passes.
     */
    private boolean queryIsValid() {
        return query != null && query.trim().length() >= MINIMUM_SEARCH_LENGTH;
    }

    /**
     * Builds query parameter map
     *
     * @return query parameter map
     */
    public Map<String, String> buildQueryParams() {
        // With query "smith" the map holds pageSize=100 and search=smith; with a null query or
        // "ab" it holds only pageSize=100.
        Map<String, String> queryStringMap = new HashMap<>();

        // Always specify the page size
        queryStringMap.put("pageSize", String.valueOf(PAGE_SIZE));

        // Only add the search query if it is long enough
        if (queryIsValid()) {
            // The query is sent as typed, including any surrounding spaces, since only the length
            // check trims it.
            queryStringMap.put("search", query);
        }
        return queryStringMap;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // The source is shut down before the executor; tasks already queued still run, but each
        // error check sees isShutdown and skips its work.
        if (pagingSource != null) {
            pagingSource.shutDown();
        }
        executorService.shutdown();
    }

    /**
     * Read only when a source is built, so a change takes effect on the next reset or first load.
     */
    public void setGroupId(long gid) {
        groupId = gid;
    }

}

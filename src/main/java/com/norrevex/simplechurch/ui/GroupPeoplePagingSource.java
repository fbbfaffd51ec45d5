/*
 * Loads pages of a group's people for Android Paging by calling DataService.tryGetGroupPeopleList
 * with the caller's query parameters plus a page number. Each load hands the callback-based
 * request to a single background thread and blocks on a latch for up to 30 seconds, turning the
 * callback's outcome into a Page or an Error. Paging only moves forward, and the next key stops at
 * the server's last page. The latest failure is kept for callers to read and clear, and shutDown
 * stops the background thread.
 */
package com.norrevex.simplechurch.ui;

import androidx.paging.PagingSource;
import androidx.paging.PagingState;

import com.norrevex.simplechurch.data.PeopleItem;
import com.norrevex.simplechurch.data.PeopleResponseData;
import com.norrevex.simplechurch.data.PeopleSyncResponse;
import com.norrevex.simplechurch.service.DataService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import kotlin.coroutines.Continuation;

import okhttp3.Call;

public class GroupPeoplePagingSource extends PagingSource<Integer, PeopleItem> {
    private static final int STARTING_PAGE = 1;
    private static final long TIMEOUT_SECONDS = 30L;

    private final long groupId;
    private final DataService dataService;
    private final Map<String, String> queryParams;
    private final ExecutorService executor;
    private Throwable lastError;

    public GroupPeoplePagingSource(long groupId,
                                   DataService dataService,
                                   Map<String, String> queryParams) {
        this.groupId = groupId;
        this.dataService = dataService;
        // Copied so later changes to the caller's map do not alter the parameters sent with each
        // page.
        this.queryParams = new HashMap<>(queryParams);
        this.executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public LoadResult<Integer, PeopleItem> load(LoadParams<Integer> params, Continuation<? super LoadResult<Integer, PeopleItem>> $completion) {
            // A null key means a first load or a refresh, both of which start at page 1.
            int page = (params.getKey() != null) ? params.getKey() : STARTING_PAGE;

            // A fresh copy per load keeps the page number out of the shared queryParams map, so
            // repeated loads never see each other's page.
            Map<String, String> updatedParams = new HashMap<>(queryParams);
            updatedParams.put("page", String.valueOf(page));

            final CountDownLatch latch = new CountDownLatch(1);
            // A one-element array lets the callback, which can only capture effectively final
            // variables, pass its result back to the waiting thread.
            final LoadResult<Integer, PeopleItem>[] resultHolder = new LoadResult[1];

            // The request runs on the executor; this call blocks until it completes or times out
            executor.execute(() -> {
                try {
                    dataService.tryGetGroupPeopleList(groupId, updatedParams, new DataService.ResponseHandler<PeopleSyncResponse>() {
                        @Override
                        public void onSuccess(PeopleSyncResponse peopleSyncResponse) {

                            // A null body, a false success flag, a status other than 200 or
                            // missing data all count as a failed page.
                            if (peopleSyncResponse == null || !peopleSyncResponse.success ||
                                peopleSyncResponse.statusCode != 200 ||
                                peopleSyncResponse.getData() == null) {

                                resultHolder[0] = new LoadResult.Error<>(
                                        new Exception("Invalid response")
                                );
                            } else {
                                PeopleResponseData responseData = peopleSyncResponse.getData();
                                // For example, with a last page of 3, page 2 gets next key 3 while
                                // page 3 gets null, which tells Paging there is nothing more to
                                // append.
                                Integer nextKey = (page < responseData.getLastPage()) ? page + 1 : null;

                                resultHolder[0] = new LoadResult.Page<>(
                                        responseData.getItems(),
                                        null,  // no previous key since we're only going forward
                                        nextKey
                                );
                            }
                            latch.countDown();
                        }

                        @Override
                        public void onRequestFailure(Call call, Exception e) {
                            resultHolder[0] = new LoadResult.Error<>(
                                    new IOException("Network request failed", e)
                            );
                            latch.countDown();
                        }

                        @Override
                        public void onResponseFailure(String s, Exception e) {
                            resultHolder[0] =  new LoadResult.Error<>(
                                    new Exception("Response failure: " + s, e)
                            );
                            latch.countDown();
                        }
                    });
                } catch (Exception e) {
                    // Counting down here too means an exception thrown by the request call
                    // releases the waiting thread at once instead of after the full timeout.
                    resultHolder[0] = new LoadResult.Error<>(
                            new RuntimeException("Unexpected error", e)
                    );
                    latch.countDown();
                }
            });

            try {
                // Starts as a timeout error and is replaced only when the latch opens in time and
                // a result has been set.
                LoadResult<Integer, PeopleItem> result = new LoadResult.Error<>(new IOException("Request timed out"));
                if (latch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS) && resultHolder[0] != null) {
                    result = resultHolder[0];
                }
                // A failed page is kept as the last error for the view model to report.
                if (result instanceof LoadResult.Error) {
                    lastError = ((LoadResult.Error<Integer, PeopleItem>) result).getThrowable();
                }
                return result;
            } catch (InterruptedException e) {
                return new LoadResult.Error<>(new InterruptedException("Load interrupted"));
            }
        }

    @Override
    public Integer getRefreshKey(PagingState<Integer, PeopleItem> state) {
        Integer anchorPosition = state.getAnchorPosition();
        if (anchorPosition == null) {
            return null;
        }

        LoadResult.Page<Integer, PeopleItem> anchorPage = state.closestPageToPosition(anchorPosition);
        // Since load builds every page with a null previous key, this gives null whenever a page
        // is found, so a refresh restarts from page 1.
        return (anchorPage != null) ? anchorPage.getPrevKey() : null;
    }

    public Throwable getLastError() {
        return lastError;
    }

    public void shutDown() {
        // Interrupts any running request task; the executor accepts no new work afterwards, so
        // call this only once the source is no longer used.
        executor.shutdownNow();
    }

    public void clearLastError() {
        lastError = null;
    }
}

/*
 * Serves pages of people items to Android Paging by turning a callback-based people sync request
 * into a blocking call. load copies the query parameters, adds the page number, runs the request
 * on a single-threaded executor, and waits up to TIMEOUT_SECONDS on a latch that every callback
 * path counts down after storing a Page or Error. Each failure path also stores its error in
 * lastError, which callers can read or clear. shutDown must come after the last load, because the
 * executor accepts no work once stopped.
 */
package com.norrevex.simplechurch.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import java.util.concurrent.TimeoutException;

import kotlin.coroutines.Continuation;

import okhttp3.Call;

public class IndividualPeoplePagingSource extends PagingSource<Integer, PeopleItem> {
    /**
     * Page requested when Paging passes a null key, as on the initial load.
     */
    private static final int STARTING_PAGE = 1;
    /**
     * Longest time load blocks waiting for any callback before reporting a timeout.
     */
    private static final long TIMEOUT_SECONDS = 30L;

    private final DataService dataService;
    private final Map<String, String> queryParams;

    private final ExecutorService executor; // Single-threaded executor for sequential requests
    /**
     * Holds the most recent failure from any load; successful loads leave it unchanged, so it may
     * describe an earlier page.
     */
    private Throwable lastError;

    public IndividualPeoplePagingSource(DataService dataService, Map<String, String> queryParams) {
        this.dataService = dataService;
        this.queryParams = new HashMap<>(queryParams); // Defensive copy to prevent external modifications
        this.executor = Executors.newSingleThreadExecutor();
    }

    @Nullable
    @Override
    public LoadResult<Integer, PeopleItem> load(@NonNull LoadParams<Integer> loadParams, @NonNull Continuation<? super LoadResult<Integer, PeopleItem>> continuation) {
        // Early validation to catch null dependencies
        if (dataService == null || queryParams == null) {
            lastError = new IllegalStateException("DataService or queryParams not initialized");
            return new LoadResult.Error<>(lastError);
        }

        // A key of 3 requests page 3; a null key requests page 1.
        int page = (loadParams.getKey() != null) ? loadParams.getKey() : STARTING_PAGE;
        CountDownLatch latch = new CountDownLatch(1);
        // A one-element array lets the callbacks, which can capture only effectively final locals,
        // pass the result back; countDown before await returns makes the write visible to this
        // thread.
        final LoadResult[] result = new LoadResult[1];

        Map<String, String> finalQueryParams = new HashMap<>(queryParams); // Per-request copy carrying the page number
        // Overwrites any "page" entry supplied in the constructor's parameters.
        finalQueryParams.put("page", String.valueOf(page));

        // The request runs on the executor thread while this thread blocks below, so load returns
        // only after a callback fires or the timeout passes.
        executor.execute(() -> {
            try {
                dataService.tryPeopleMuxSync(finalQueryParams, new DataService.ResponseHandler<PeopleSyncResponse>() {
                    @Override
                    public void onSuccess(PeopleSyncResponse response) {
                        try {
                            // Validate the response before processing
                            if (response != null && response.success && response.statusCode == 200 && response.getData() != null) {
                                PeopleResponseData data = response.getData();
                                // With lastPage 5, page 2 gives key 3 and page 5 gives null, which
                                // ends appending; the previous key is always null, so no pages
                                // load backwards.
                                Integer nextKey = (page < data.getLastPage()) ? page + 1 : null;
                                result[0] = new LoadResult.Page<>(data.getItems(), null, nextKey);
                            } else {
                                // Handle invalid response data
                                String errorMessage = "Unable to get people data";
                                if (response != null) {
                                    // Appends text such as " (success=false, status=500)".
                                    errorMessage += String.format(" (success=%s, status=%d)", response.success, response.statusCode);
                                }
                                lastError = new Exception(errorMessage);
                                result[0] = new LoadResult.Error<>(lastError);
                            }
                        } catch (Exception e) {
                            lastError = new RuntimeException("Error processing success response", e);
                            result[0] = new LoadResult.Error<>(lastError);
                        }
                        // Released in both branches so the waiting thread always receives the
                        // stored result.
                        latch.countDown();
                    }

                    @Override
                    public void onRequestFailure(Call call, Exception exception) {
                        lastError = new IOException("Network request failed", exception);
                        result[0] = new LoadResult.Error<>(lastError);
                        latch.countDown();
                    }

                    @Override
                    public void onResponseFailure(String response, Exception exception) {
                        lastError = new Exception("Response failure: " + response, exception);
                        result[0] = new LoadResult.Error<>(lastError);
                        latch.countDown();
                    }
                });
            } catch (Exception e) {
                // Covers exceptions thrown by tryPeopleMuxSync itself before any callback runs, so
                // the latch is still released.
                lastError = new RuntimeException("Unexpected error during load", e);
                result[0] = new LoadResult.Error<>(lastError);
                latch.countDown();
            }
        });

        // Wait for the async operation to complete
        try {
            boolean completed = latch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS);

            // A callback that arrives after the timeout still writes result[0], but this load has
            // already returned an Error.
            if (!completed || result[0] == null) {
                lastError = new TimeoutException("Request timed out or failed to complete");
                return new LoadResult.Error<>(lastError);
            }

            return result[0];
        } catch (InterruptedException e) {
            lastError = new InterruptedException("Load operation interrupted");
            return new LoadResult.Error<>(lastError);
        }
    }

    @Nullable
    @Override
    public Integer getRefreshKey(@NonNull PagingState<Integer, PeopleItem> pagingState) {
        // Null until the list has an anchor, in which case Paging uses the initial key.
        Integer anchorPosition = pagingState.getAnchorPosition();
        if (anchorPosition == null) {
            return null;
        }

        LoadResult.Page<Integer, PeopleItem> closestPage = pagingState.closestPageToPosition(anchorPosition);
        if (closestPage == null) {
            return null;
        }

        // Return the previous key of the closest page
        return closestPage.getPrevKey();
    }

    /**
     * Get the last error that occurred during loading
     */
    public Throwable getLastError() {
        return lastError;
    }

    /**
     * Clean shutdown method to prevent resource leaks
     */
    public void shutDown() {
        if (!executor.isShutdown()) {
            // shutdownNow interrupts a request still running; any later load would have execute
            // throw RejectedExecutionException.
            executor.shutdownNow();
        }
    }

    /**
     * Clear the last error
     */
    public void clearLastError() {
        lastError = null;
    }

}

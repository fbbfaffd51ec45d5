package com.norrevex.simplechurch.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norrevex.simplechurch.R;
import com.norrevex.simplechurch.SimpleChurchApplication;
import com.norrevex.simplechurch.data.APIResponse;
import com.norrevex.simplechurch.data.IndividualInteractionsResponse;
import com.norrevex.simplechurch.data.Interaction;
import com.norrevex.simplechurch.data.InteractionsResponse;
import com.norrevex.simplechurch.service.DataService;
import com.norrevex.simplechurch.widget.InteractionsAdapter;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import okhttp3.Call;

/**
 * One list of interaction cards: either a server list ("mine", "outstanding", "completed") paged by
 * start offset, or every interaction of one individual, with the person column hidden. The list is
 * reloaded from the start on every resume, so changes made in the edit screens show on return.
 */
public class InteractionsFragment extends Fragment {

    @Inject
    DataService dataService;

    private String type;
    private long uid;
    private InteractionsAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView txtEmpty;
    private Call mCall;
    private boolean loading;
    private boolean lastPageLoaded;
    /**
     * Counts loads, so a response of a superseded load is dropped.
     */
    private int loadCount;

    /**
     * Injection runs in the constructor, as in HomeFragment, so dataService is set before any
     * lifecycle callback.
     */
    public InteractionsFragment() {
        SimpleChurchApplication.mComponent.inject(this);
    }

    public static InteractionsFragment newInstance(String type) {
        InteractionsFragment fragment = new InteractionsFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    public static InteractionsFragment newInstanceForIndividual(long uid) {
        InteractionsFragment fragment = new InteractionsFragment();
        Bundle args = new Bundle();
        args.putLong("uid", uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_interactions, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            type = args.getString("type");
            uid = args.getLong("uid", 0);
        }

        txtEmpty = view.findViewById(R.id.empty);

        mAdapter = new InteractionsAdapter(requireActivity());
        // Must be set before the first holder is created.
        if (uid != 0) {
            mAdapter.adapterType = InteractionsAdapter.AdapterType.INDIVIDUAL;
        }

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Reaching the bottom loads the next page, which starts after the rows shown.
                if (dy > 0 && !loading && !lastPageLoaded && !rv.canScrollVertically(1)) {
                    loadInteractions(mAdapter.getItemCount());
                }
            }
        });

        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadInteractions(0);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        loadInteractions(0);
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelCall();
    }

    private void cancelCall() {
        if (mCall != null) {
            mCall.cancel();
            mCall = null;
        }
    }

    private void loadInteractions(final int offset) {
        cancelCall();
        final int load = ++loadCount;
        loading = true;
        txtEmpty.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(true);

        DataService.ResponseHandler<APIResponse> handler = new DataService.ResponseHandler<APIResponse>() {
            @Override
            public void onSuccess(APIResponse response) {
                final List<Interaction> interactions = (uid != 0)
                        ? ((IndividualInteractionsResponse) response).data
                        : ((InteractionsResponse) response).data;
                runOnUiThread(load, new Runnable() {
                    @Override
                    public void run() {
                        interactionsLoaded(offset, interactions == null ? new ArrayList<Interaction>() : interactions);
                    }
                });
            }

            @Override
            public void onRequestFailure(Call call, Exception exception) {
                // A call cancelled on pause or by a newer load is not an error.
                if (call.isCanceled()) {
                    return;
                }
                loadFailed(load, R.string.connection_error_message);
            }

            @Override
            public void onResponseFailure(String responseBody, Exception exception) {
                loadFailed(load, R.string.unexpected_error_processing_server_response);
            }
        };

        if (uid != 0) {
            mCall = dataService.getInteractionsFor(uid, handler);
        } else {
            mCall = dataService.getInteractions(type, offset, handler);
        }
    }

    /**
     * Runs on the UI thread. Offset 0 replaces the rows, a later page is appended to them. The
     * individual list comes in one piece, and an empty page ends the paging.
     */
    private void interactionsLoaded(int offset, List<Interaction> interactions) {
        loading = false;
        lastPageLoaded = (uid != 0) || interactions.isEmpty();
        mSwipeRefreshLayout.setRefreshing(false);

        if (offset == 0) {
            mAdapter.populate(interactions);
        } else {
            mAdapter.update(interactions);
        }
        txtEmpty.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private void loadFailed(int load, final int messageId) {
        runOnUiThread(load, new Runnable() {
            @Override
            public void run() {
                loading = false;
                mSwipeRefreshLayout.setRefreshing(false);
                Toast.makeText(getActivity(), messageId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Responses arrive off the main thread; they are dropped once the fragment has no view or a
     * newer load has started.
     */
    private void runOnUiThread(final int load, final Runnable runnable) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getView() != null && load == loadCount) {
                    runnable.run();
                }
            }
        });
    }
}

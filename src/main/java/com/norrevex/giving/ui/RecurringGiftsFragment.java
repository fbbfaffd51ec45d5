/*
 * Lists the current session's recurring gifts in a pull-to-refresh list and opens the give screen
 * for a tapped gift. The constructor injects givingService, so the service is ready before any
 * view exists. onViewCreated wires the list and starts the first load, and each swipe repeats it.
 * Results arrive through a ResponseListHandler whose callbacks post to the host BaseActivity's UI
 * thread to update the adapter, the empty notice and the spinner.
 */
package com.norrevex.giving.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norrevex.easytithe.R;
import com.norrevex.giving.models.Gift;
import com.norrevex.giving.service.GivingDataService;
import com.norrevex.giving.service.handler.ResponseListHandler;
import com.norrevex.giving.widget.RecurringGiftAdapter;
import com.norrevex.simplechurch.SimpleChurchApplication;
import com.norrevex.simplechurch.ui.BaseActivity;

import java.util.List;

import javax.inject.Inject;

import okhttp3.Call;

public class RecurringGiftsFragment extends Fragment {
    @Inject GivingDataService givingService;

    private RecurringGiftAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView txtEmpty;


    /**
     * Android creates fragments through the public no-argument constructor, so injecting here
     * covers every instance, including ones recreated by the system.
     */
    public RecurringGiftsFragment() {
        SimpleChurchApplication.mComponent.inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recurring_gifts, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupRecyclerView();
    }

    private void setupRecyclerView(){
        View view = getView();
        // With no view, setup stops early and the list, spinner and empty-text fields stay unset.
        if (view == null) {
            return;
        }

        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadGifts();
            }
        });

        RecyclerView recList = view.findViewById(R.id.recurringList);
        recList.setHasFixedSize(true);
        recList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new RecurringGiftAdapter(this);
        recList.setAdapter(mAdapter);

        txtEmpty = view.findViewById(R.id.txtEmpty);

        // The first load starts as soon as the list is wired; later loads come only from a swipe.
        reloadGifts();
    }

    private void reloadGifts(){
        // The empty notice is hidden at the start of each load and shown again only when a
        // successful load returns no gifts.
        txtEmpty.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(true);
        // The host must be a BaseActivity, because the callbacks use its runOnUiThread and
        // showMessage.
        final BaseActivity parent = (BaseActivity)getActivity();
        givingService.getRecurringGiftsForCurrentSession(new ResponseListHandler<Gift>() {
            @Override
            public void onRequestFailure(Call call, Exception e) {
                Log.d("REQUEST FAIL", call.request().toString());
                if(e != null){
                    Log.d("REQUEST FAIL", String.valueOf(e.getMessage()));
                    handleFailure(e.getMessage());
                } else {
                    // A failure with no exception falls back to a generic message, so the user is
                    // never shown null.
                    handleFailure("Something went wrong ...");
                }
            }

            @Override
            public void onResponseFailure(String msg, Exception e) {
                Log.d("RESPONSE FAIL", msg);
                if(e != null){ Log.d("RESPONSE FAIL", String.valueOf(e.getMessage())); }

                handleFailure(msg);
            }

            // The shared failure path stops the spinner and shows the message as given; the
            // adapter keeps whatever gifts it already had.
            public void handleFailure(final String msg){
                parent.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        parent.showMessage(msg);
                    }
                });
            }

            @Override
            public void onSuccess(final List<Gift> gifts) {
                parent.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty result clears the adapter's previous gifts and shows the
                        // empty notice.
                        mAdapter.setGifts(gifts);
                        if (gifts.size() == 0){
                            txtEmpty.setVisibility(View.VISIBLE);
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
            }
        });
    }

    /**
     * Opens the give screen in the host activity, seeded with the tapped gift.
     */
    public void giftTapped(Gift gift){
        GiveActivity.launchWithExisting(getActivity(), gift);
    }
}

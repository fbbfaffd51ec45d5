/*
 * Shows the user's gift history in a pull-to-refresh list, loaded through
 * DataService.getGivingHistory. onCreate inflates the layout, injects the services, then builds
 * the toolbar and the list, and the list setup starts the first load. reloadHistory hides the
 * empty text, starts the spinner and sends the request. Each callback posts its work to the UI
 * thread with runOnUiThread before touching any view. A success goes to processGiftData, which
 * fills the adapter; each failure goes to handleFailure, which stops the spinner and shows a
 * message.
 */
package com.norrevex.giving.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.norrevex.easytithe.R;
import com.norrevex.giving.service.GivingDataService;
import com.norrevex.giving.widget.HistoryAdapter;
import com.norrevex.simplechurch.SimpleChurchApplication;
import com.norrevex.simplechurch.data.Gift;
import com.norrevex.simplechurch.service.DataService;
import com.norrevex.simplechurch.ui.BaseActivity;

import java.util.List;

import javax.inject.Inject;

import okhttp3.Call;

public class HistoryActivity extends BaseActivity {
  private HistoryAdapter mAdapter;
  private TextView txtEmpty;
  private SwipeRefreshLayout mSwipeRefreshLayout;
  @Inject GivingDataService givingService;
  @Inject DataService dataService;




  /**
   * Sends no extras, so the screen always asks the service for the full history rather than being
   * handed any data.
   */
  public static void launch(Context activity) {
    activity.startActivity(new Intent(activity, HistoryActivity.class));
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_history);
    // Injection has to come before setupRecyclerView, because that method ends by calling
    // reloadHistory, which uses dataService; reversing the order would leave the field null at
    // that call.
    SimpleChurchApplication.mComponent.inject(this);
    setupToolbar();
    setupRecyclerView();
  }

  private void setupRecyclerView() {
    mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
    mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        reloadHistory();
      }
    });
    RecyclerView historyList = (RecyclerView) findViewById(R.id.historyList);
    historyList.setHasFixedSize(true);
    historyList.setLayoutManager(new LinearLayoutManager(this));
    mAdapter = new HistoryAdapter();
    historyList.setAdapter(mAdapter);
    txtEmpty = (TextView) findViewById(R.id.txtEmpty);

    // Runs last because reloadHistory writes to txtEmpty and mSwipeRefreshLayout, and both are
    // only assigned above.
    reloadHistory();
  }

  private void setupToolbar() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    toolbar.setTitle("");
    setSupportActionBar(toolbar);

    MaterialMenuDrawable materialMenu =
        new MaterialMenuDrawable(this, Color.WHITE, MaterialMenuDrawable.Stroke.THIN);
    materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);
    toolbar.setNavigationIcon(materialMenu);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // Home is the back-arrow icon set in setupToolbar, so tapping it closes this screen.
    if (id == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Runs on the UI thread. An empty list clears the rows shown before and shows the empty text.
   * Either way the spinner stops.
   */
  private void processGiftData( List<Gift> historyData) {
    mAdapter.setGifts(historyData);
    // The empty text is only ever shown here, never hidden; reloadHistory already set it GONE
    // before the request, so a non-empty list leaves it hidden.
    if(historyData.size() == 0) {
      txtEmpty.setVisibility(View.VISIBLE);
    }
    mSwipeRefreshLayout.setRefreshing(false);
  }

  private void reloadHistory() {
    // Captured because inside the anonymous handler and Runnable classes, this refers to those
    // objects rather than to the activity.
    final BaseActivity context = this;
    // Cleared before every load so an empty state from an earlier load doesn't stay on screen
    // while new results arrive.
    txtEmpty.setVisibility(View.GONE);
    mSwipeRefreshLayout.setRefreshing(true);
    dataService.getGivingHistory(new DataService.ResponseListHandler<Gift>() {
        @Override public void onSuccess(final List<Gift> gifts) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    processGiftData(gifts);
                }
            });
        }

        @Override
        public void onRequestFailure(Call call, Exception e) {
            Log.d("REQUEST FAIL", call.request().toString());
            // A failure with no exception still stops the spinner, but shows a fixed generic text
            // instead of an exception message.
            if (e != null) {
                Log.d("REQUEST FAIL", String.valueOf(e.getMessage()));
                handleFailure(e.getMessage());
            }
            else {
                handleFailure("Something went wrong ...");
            }
        }

        @Override
        public void onResponseFailure(String result, Exception e) {
            Log.d("RESPONSE FAIL", result);
            if (e != null) {
                Log.d("RESPONSE FAIL", String.valueOf(e.getMessage()));
            }
            // The raw result string is both logged and shown to the user as the message.
            handleFailure(result);
        }

        // Leaves the adapter untouched, so rows from the last successful load stay visible after a
        // failed refresh.
        public void handleFailure(final String msg) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                    context.showMessage(msg);
                }
            });
        }
    });
  }
}

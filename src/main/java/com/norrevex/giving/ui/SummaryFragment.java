/*
 * Builds a giving summary screen by starting several data loads at once and, when all of them have
 * reported back, redrawing one vertical layout. The layout has sections for recent gifts and
 * pledges, plus payment methods and recurring gifts when giving is set up. Each load registers its
 * request in activeCalls under a fixed key, and its handlers check that key so results arriving
 * after cancellation are dropped. Each completed load bumps a shared counter, and when the counter
 * reaches the expected number of loads the summary is rebuilt on the UI thread. Loads start on
 * resume and on pull-to-refresh, and pending requests are cancelled on stop and destroy.
 */
package com.norrevex.giving.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.NetworkOnMainThreadException;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norrevex.easytithe.R;
import com.norrevex.giving.models.PaymentMethod;
import com.norrevex.giving.service.GivingDataService;
import com.norrevex.giving.service.GivingSession;
import com.norrevex.giving.service.handler.ResponseListHandler;
import com.norrevex.giving.service.handler.SimpleResponseHandler;
import com.norrevex.simplechurch.SimpleChurchApplication;
import com.norrevex.simplechurch.data.Campaign;
import com.norrevex.simplechurch.data.Gift;
import com.norrevex.simplechurch.data.Pledge;
import com.norrevex.simplechurch.service.DataService;
import com.norrevex.simplechurch.service.Settings;
import com.norrevex.simplechurch.ui.BaseActivity;
import com.norrevex.simplechurch.ui.PledgeDetailActivity;
import com.norrevex.simplechurch.ui.PledgeEditActivity;
import com.norrevex.simplechurch.util.DisplayUtils;
import com.norrevex.simplechurch.util.Logging;
import com.norrevex.simplechurch.widget.CircleProgressBar;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import me.grantland.widget.AutofitHelper;

import okhttp3.Call;

/**
 * Acts as the click listener for every button and row it builds, so all taps come back through
 * onClick.
 */
public class SummaryFragment extends Fragment implements View.OnClickListener {
    /* Const */
    private static final String HISTORY = "history";
    /**
     * Keys into activeCalls, one per kind of load; each load's handlers pass their own key to
     * callIsCancelled and completeCall.
     */
    private static final String CAMPAIGNS = "campaigns";
    private static final String PLEDGES = "pledges";
    private static final String PAYMENT_METHODS = "payment_methods";
    private static final String RECURRING_GIFTS = "recurring_gifts";

    /* Fields */
    private HashMap<String, Call> activeCalls;
    /**
     * Counts loads finished since updateData last reset it to zero; checkUpdateProgress compares
     * it with totalDataServices, which is 5 when giving is set up and 3 otherwise.
     */
    private int dataServiceUpdated;
    private int totalDataServices;
    /**
     * Read from settings on each updateData. It decides both how many loads are expected and
     * whether reloadSummaryView adds the payment method and recurring gift sections.
     */
    private boolean givingEnabled;

    // Data
    private ArrayList<Campaign> campaigns;
    /**
     * Each list is replaced by an empty one when its load starts and by a copy of the response on
     * success, so a failed load leaves its list empty.
     */
    private ArrayList<Gift> gifts;
    private ArrayList<Pledge> pledges;
    private ArrayList<com.norrevex.giving.models.Gift> recurringGifts;
    /**
     * Loaded again on each updateData. Payment method rows and taps read session.paymentMethods by
     * index, and updatePaymentMethods hands the session to the giving service.
     */
    private GivingSession session;
    /**
     * Filled by the component injection in the constructor, so these are set before any lifecycle
     * callback uses them.
     */
    @Inject Settings settings;
    @Inject DataService dataService;
    @Inject GivingDataService givingService;

    /* Views */
    private RelativeLayout loadingIndicator;
    /**
     * Looked up on the host activity rather than this fragment's view; a pull on it runs
     * updateData.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /* Init */
    public SummaryFragment() {
        // Injection runs at construction so settings and both services exist before
        // onActivityCreated and onResume touch them.
        SimpleChurchApplication.mComponent.inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is passed only for layout params; the fragment manager attaches the view,
        // hence attachToRoot is false.
        return inflater.inflate(R.layout.fragment_summary, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setup has to run before the first updateData in onResume, because updateData uses
        // mSwipeRefreshLayout and the load methods write into activeCalls, both created in setup.
        setup();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads everything each time the fragment resumes, including on return from the pledge,
        // give and payment method screens it launches.
        updateData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stop and destroy both cancel pending requests; when the second one runs, the map has
        // already been emptied, so the loop does nothing.
        cancelPendingCalls();
    }

    @Override
    public void onStop() {
        super.onStop();
        cancelPendingCalls();
    }

    private void setup() {
        Activity activity = getActivity();
        if(activity == null) return;

        // The progress circle is found in the activity's view hierarchy, not inside the fragment's
        // own layout.
        ProgressBar progress = (ProgressBar) activity.findViewById(R.id.progressCircle);
        int color = getResources().getColor(R.color.secondaryColor);
        // SRC_IN paints the spinner's indeterminate drawable in the secondary color while keeping
        // the drawable's shape.
        progress.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);

        View view = getView();
        if(view != null) {
            loadingIndicator = (RelativeLayout) view.findViewById(R.id.summaryLoadingIndicator);
        }

        mSwipeRefreshLayout = (SwipeRefreshLayout) activity.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        updateData();
                    }
                }
        );

        // Maps each load key to its Call. A present key means the load is still awaited; a null
        // value means the load is registered but no Call has been stored for it.
        activeCalls = new HashMap<String, Call>();
    }

    /**
     * Marks a load as finished once. It returns false if the key is gone or its call is cancelled;
     * otherwise it removes the key, so a later completion for that key returns false and is not
     * counted again.
     */
    private synchronized boolean completeCall(String key) {
        if(callIsCancelled(key)) return false;
        activeCalls.remove(key);
        return true;
    }

    /**
     * An absent key counts as cancelled, which covers both a load that already completed and one
     * cleared by cancelPendingCalls. A present key with a null Call counts as still active.
     */
    private synchronized boolean callIsCancelled(String key) {
        if(!activeCalls.containsKey(key)) return true;

        Call call = activeCalls.get(key);
        return (call != null) && call.isCanceled();
    }

    /**
     * Cancels each stored Call that is not already cancelled and empties the map. Handlers that
     * fire afterwards find their key missing and skip both alerts and counting.
     */
    private synchronized void cancelPendingCalls() {
        for(Iterator<Map.Entry<String, Call>> iter = activeCalls.entrySet().iterator(); iter.hasNext();) {
            Call call = iter.next().getValue();
            if(call != null && !call.isCanceled()) {
                try {
                    call.cancel();
                } catch (NetworkOnMainThreadException e) {
                    e.printStackTrace();
                }
            }
            iter.remove();
        }
    }

    /**
     * Runs once per finished load while holding the fragment's lock, so handlers on different
     * threads increment the counter one at a time. With giving set up the total is 5: the first
     * four calls only log, and the fifth posts the rebuild.
     */
    private synchronized void checkUpdateProgress() {
        dataServiceUpdated++;
        Logging.d(String.format(Locale.US, "%d services updates", dataServiceUpdated));
        if(dataServiceUpdated != totalDataServices) return;

        final BaseActivity baseActivity = getBaseActivity();
        if(baseActivity == null) return;

        // Handlers may run off the main thread, so the view rebuild is posted to the UI thread.
        baseActivity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        reloadSummaryView();
                    }
                }
        );
    }

    /**
     * Resets state for a fresh round of loads. Lists are emptied, the counter is zeroed and the
     * expected total is set before any request starts, so even a handler that completes at once is
     * counted against the new total.
     */
    private synchronized void updateData() {
        // The swipe spinner is cleared at once, and the fragment's own loading indicator covers
        // the wait until reloadSummaryView hides it.
        mSwipeRefreshLayout.setRefreshing(false);
        showLoadingIndicator();
        givingEnabled = settings.givingIsSetup();
        gifts = new ArrayList<Gift>();
        pledges = new ArrayList<Pledge>();
        recurringGifts = new ArrayList<com.norrevex.giving.models.Gift>();
        session = GivingSession.load(getActivity());
        dataServiceUpdated = 0;
        // Campaigns, history and pledges always load; payment methods and recurring gifts add two
        // more loads only when giving is set up, matching the two branches below.
        totalDataServices = (givingEnabled) ? 5 : 3;

        updateCampaigns();
        updateHistory();
        updatePledges();

        if(givingEnabled) {
            updatePaymentMethods();
            updateRecurringGifts();
        }
    }

    /**
     * Campaigns are not drawn as rows. They decide whether the create pledge button appears and
     * are passed to the pledge screens.
     */
    private void updateCampaigns() {
        final BaseActivity activity = getBaseActivity();

        campaigns = new ArrayList<>();
        // A null placeholder is registered before the request starts, so a handler that runs
        // before getCampaigns returns still finds the key and counts as active.
        activeCalls.put(CAMPAIGNS, null);

        Call call = dataService.getCampaigns(new DataService.ResponseListHandler<Campaign>() {
            public void onSuccess(List<Campaign> response) {
                campaigns = new ArrayList<>(response);
                // Success also goes through finished, which leaves the count untouched if the load
                // was cancelled meanwhile; the list has been replaced either way.
                finished();
            }

            @Override
            public void onRequestFailure(Call call, final Exception e) {
                // A failure on a cancelled load returns early, with no alert and no count.
                if(callIsCancelled(CAMPAIGNS)) return;
                onFailure(e);
                finished();
            }
            @Override
            public void onResponseFailure(String errorMessage, Exception e){
                if(callIsCancelled(CAMPAIGNS)) return;

                if(activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.showMessage(getString(R.string.unable_to_load_pledges), Toast.LENGTH_SHORT);
                        }
                    });
                }
                finished();
            }

            // The shared completion path for success and both failures, so a failed campaign load
            // still counts toward the total and the summary still appears.
            private void finished() {
                if(!completeCall(CAMPAIGNS)) return;
                Logging.d(String.format(Locale.US, "%d campaigns loaded", campaigns.size()));
                checkUpdateProgress();
            }
        });

        // Only a Call that is neither executed nor cancelled replaces the placeholder. Otherwise
        // the map stays as the handlers left it: a null placeholder, which counts as active, or no
        // key if finished has already run.
        if(call == null || call.isExecuted() || call.isCanceled()) return;
        activeCalls.put(CAMPAIGNS, call);
    }

    /**
     * Prints the stack trace and shows a connection error alert, both on the UI thread; it does
     * nothing when the fragment has no activity.
     */
    private void onFailure(final Exception e) {
        if(getBaseActivity() == null) return;
        getBaseActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                e.printStackTrace();
                final String errorMessage = getString(R.string.error_with_connection_message);
                getBaseActivity().showAlert(getString(R.string.oops), errorMessage);
            }
        });
    }

    /**
     * Casts the host activity, so the fragment expects to live in a BaseActivity; the result is
     * null when detached.
     */
    private BaseActivity getBaseActivity() {
        return ((BaseActivity) getActivity());
    }

    private void updateHistory() {
        final BaseActivity activity = getBaseActivity();

        gifts = new ArrayList<>();
        activeCalls.put(HISTORY, null);

        Call call = dataService.getGivingHistory(new DataService.ResponseListHandler<Gift>() {
            public void onSuccess(List<Gift> response) {
                gifts = new ArrayList<>(response);
                finished();
            }

            @Override
            public void onRequestFailure(Call call, final Exception e) {
                if(callIsCancelled(HISTORY)) return;
                finished();
            }
            @Override
            public void onResponseFailure(String errorMessage, Exception e){
                if(callIsCancelled(HISTORY)) return;

                if(activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.showMessage(getString(R.string.unable_to_load_history), Toast.LENGTH_SHORT);
                        }
                    });
                }
                finished();
            }

            private void finished() {
                if(!completeCall(HISTORY)) return;
                Logging.d(String.format(Locale.US, "%d gifts loaded", gifts.size()));
                checkUpdateProgress();
            }
        });

        if(call == null || call.isExecuted() || call.isCanceled()) return;
        activeCalls.put(HISTORY, call);
    }

    private void updatePaymentMethods() {
        final BaseActivity activity = getBaseActivity();
        // No list is kept for this load; the service updates the session's payment methods, which
        // loadPaymentMethods later reads.
        activeCalls.put(PAYMENT_METHODS, null);

        Call call = givingService.updatePaymentMethodsForSession(session, new SimpleResponseHandler() {
            @Override
            public void onSuccess () {
                finished();
            }

            @Override
            public void onRequestFailure (Call call, final Exception e) {
                if(callIsCancelled(PAYMENT_METHODS)) return;
                // Unlike a response failure, which shows a short message, a request failure shows
                // the connection alert before counting the load.
                onFailure(e);
                finished();
            }
            @Override
            public void onResponseFailure (String errorMessage, Exception e) {
                if(callIsCancelled(PAYMENT_METHODS)) return;

                if(activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.showMessage(getString(R.string.unable_to_update_payment_methods), Toast.LENGTH_SHORT);
                        }
                    });
                }
                finished();
            }

            private void finished() {
                if(!completeCall(PAYMENT_METHODS)) return;
                checkUpdateProgress();
            }
        });

        if(call == null || call.isExecuted() || call.isCanceled()) return;
        activeCalls.put(PAYMENT_METHODS, call);
    }

    private void updatePledges() {
        final BaseActivity activity = getBaseActivity();

        // Pledges are drawn as rows, and taps look them up by the index stored on each row.
        pledges = new ArrayList<>();
        activeCalls.put(PLEDGES, null);

        Call call = dataService.getPledges(new DataService.ResponseListHandler<Pledge>() {
            public void onSuccess(List<Pledge> response) {
                pledges = new ArrayList<>(response);
                finished();
            }

            @Override
            public void onRequestFailure(Call call, final Exception e) {
                if(callIsCancelled(PLEDGES)) return;
                onFailure(e);
                finished();
            }
            @Override
            public void onResponseFailure(String errorMessage, Exception e){
                if(callIsCancelled(PLEDGES)) return;

                if(activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.showMessage(getString(R.string.unable_to_load_pledges), Toast.LENGTH_SHORT);
                        }
                    });
                }
                finished();
            }

            private void finished() {
                if(!completeCall(PLEDGES)) return;
                Logging.d(String.format(Locale.US, "%d pledges loaded", pledges.size()));
                checkUpdateProgress();
            }
        });

        if(call == null || call.isExecuted() || call.isCanceled()) return;
        activeCalls.put(PLEDGES, call);
    }

    private void updateRecurringGifts() {
        final BaseActivity activity = getBaseActivity();

        recurringGifts = new ArrayList<com.norrevex.giving.models.Gift>();

        // With no host activity, no request is started or counted; the call to reloadSummaryView
        // then returns at its own null-activity check.
        if(activity == null) {
            reloadSummaryView();
            return;
        }

        activeCalls.put(RECURRING_GIFTS, null);

        Call call = givingService.getRecurringGiftsForCurrentSession(new ResponseListHandler<com.norrevex.giving.models.Gift>() {
            public void onSuccess(List<com.norrevex.giving.models.Gift> response) {
                recurringGifts = new ArrayList<>(response);
                finished();
            }

            @Override
            public void onRequestFailure(Call call, final Exception e) {
                if(callIsCancelled(RECURRING_GIFTS)) return;
                onFailure(e);
                finished();
            }
            @Override
            public void onResponseFailure(String errorMessage, Exception e){
                if(callIsCancelled(RECURRING_GIFTS)) return;
                // The activity was checked for null before the request, so it is used here without
                // a further check.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.showMessage(getString(R.string.unable_to_load_gifts), Toast.LENGTH_SHORT);
                    }
                });
                finished();
            }

            private void finished() {
                if(!completeCall(RECURRING_GIFTS)) return;
                Logging.d(String.format(Locale.US, "%d recurring gifts loaded", recurringGifts.size()));
                checkUpdateProgress();
            }
        });

        if(call == null || call.isExecuted() || call.isCanceled()) return;
        activeCalls.put(RECURRING_GIFTS, call);
    }

    /* Handlers */
    @Override
    public void onClick(View view) {
        // Each tap is routed by the id given when its view was built; rows also carry their list
        // index as a tag.
        int viewID = view.getId();
        if(viewID == R.id.btnFullHistory) {
            fullHistoryButtonTapped();
        } else if(viewID == R.id.btnAddPledge) {
            addNewPledgeButtonTapped();
        } else if(viewID == R.id.btnAddPaymentMethod) {
            paymentMethodsButtonTapped();
        } else if(viewID == R.id.btnAddRecurringGift) {
            addRecurringGiftButtonTapped();
        } else if(viewID == R.id.rowPaymentMethod) {
            paymentMethodDetailsButtonTapped(view);
        } else if(viewID == R.id.rowPledge) {
            pledgeDetailsButtonTapped(view);
        } else if(viewID == R.id.rowRecurringGift) {
            recurringGiftButtonTapped(view);
        }
    }

    private void addNewPledgeButtonTapped() {
        // Passes the loaded campaigns so the pledge editor can offer them.
        PledgeEditActivity.launch(getActivity(), campaigns);
    }

    private void addRecurringGiftButtonTapped() {
        GiveActivity.launch(getActivity());
    }

    private void fullHistoryButtonTapped() {
        HistoryActivity.launch(getActivity());
    }

    private void paymentMethodsButtonTapped() {
        if(getActivity() == null) return;
        // Lists two payment types with the first preselected. The chosen index opens the details
        // screen for a new method of that type.
        new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.add_payment_title))
                .items(new String[]{getString(R.string.credit_card), getString(R.string.ach)})
                .itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int i, CharSequence text) {
                        // Index 0, the first item, is card; any other index is ACH.
                        PaymentMethod.PaymentType type = (i == 0) ? PaymentMethod.PaymentType.CARD : PaymentMethod.PaymentType.ACH;
                        PaymentMethodDetailsActivity.launch(getActivity(), type);
                        return true;
                    }
                })
                .negativeText(getString(R.string.cancel))
                .positiveText(getString(R.string.next))
                .show();
    }

    private void paymentMethodDetailsButtonTapped(View view) {
        // The tag is the index set by getPaymentMethodRow into session.paymentMethods.
        int index = (int) view.getTag();
        PaymentMethod paymentMethod = this.session.paymentMethods.get(index);
        PaymentMethodDetailsActivity.launch(this.getActivity(), paymentMethod);
    }

    private void pledgeDetailsButtonTapped(View view) {
        int index = (int) view.getTag();
        // Skips a stale index: a refresh replaces the list, possibly with fewer pledges, after the
        // row was drawn.
        if(index >= pledges.size()) return;
        Pledge pledge = pledges.get(index);
        PledgeDetailActivity.launch(getActivity(), pledge, campaigns);
    }

    private void recurringGiftButtonTapped(View view) {
        int index = (int) view.getTag();
        // Same stale-index guard as pledges, since the recurring list is also replaced on each
        // refresh.
        if(index >= recurringGifts.size()) return;
        com.norrevex.giving.models.Gift gift = recurringGifts.get(index);
        GiveActivity.launchWithExisting(getActivity(), gift);
    }

    /* UI Builders */
    private Button getButton(String title, int btnID) {
        FragmentActivity activity = getActivity();

        // Sizes are in dp converted to pixels: 44 high, 16 of side padding, and 16 of margin
        // above, below and to the right.
        float mHeight = DisplayUtils.convertToDevicePixels(44, activity);
        int mPadding = (int) DisplayUtils.convertToDevicePixels(16, activity);
        int mMargins = (int) DisplayUtils.convertToDevicePixels(16, activity);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) mHeight);
        params.topMargin = mMargins;
        params.bottomMargin = mMargins;
        params.rightMargin = mMargins;
        // END gravity aligns the button to the trailing edge of the vertical summary layout.
        params.gravity = Gravity.END;

        Button button = new Button(activity);
        button.setLayoutParams(params);
        // Keeps the title's own casing instead of the button default of all caps.
        button.setAllCaps(false);
        button.setBackgroundResource(R.drawable.btn_giving_summary);
        button.setPadding(mPadding, 0, mPadding, 0);
        button.setText(title);
        button.setTextSize(14);
        button.setId(btnID);
        button.setOnClickListener(this);

        return button;
    }

    private View getEmptyRow(String message, ViewGroup summaryView) {
        Activity activity = getActivity();
        // Returns null when detached; callers add the result to the layout directly.
        if(activity == null) return null;

        // The parent supplies layout params while attach is false, because the caller adds the row
        // itself.
        LinearLayout emptyRow = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.row_giving_empty, summaryView, false);
        TextView text_View = (TextView) emptyRow.findViewById(R.id.txtMessage);
        text_View.setText(message);
        return emptyRow;
    }

    private TextView getHeaderView(String title) {
        FragmentActivity activity = getActivity();

        // The header is 54dp tall with bottom gravity, so the title sits at the foot of its box
        // and the space above separates it from the section before.
        float mHeight = DisplayUtils.convertToDevicePixels(54, activity);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) mHeight);
        int mMargins = (int) DisplayUtils.convertToDevicePixels(16, activity);
        params.bottomMargin = mMargins;
        params.leftMargin = mMargins;
        params.rightMargin = mMargins;

        TextView header = new TextView(activity);
        header.setText(title);
        header.setTextSize(22);
        header.setTypeface(Typeface.DEFAULT_BOLD);
        header.setGravity(Gravity.BOTTOM);
        header.setLayoutParams(params);

        return header;
    }

    private View getGiftRow(int i, ViewGroup summaryView) {
        Activity activity = getActivity();
        if(activity == null) return null;

        LinearLayout row = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.row_giving_history, summaryView, false);
        row.setId(R.id.rowGift);
        row.setTag(i);
        row.setOnClickListener(this);

        TextView amount = (TextView) row.findViewById(R.id.txtAmount);
        TextView budget = (TextView) row.findViewById(R.id.txtBudget);
        TextView date = (TextView) row.findViewById(R.id.txtDate);

        // Reads gifts at the same index used for the tag; the budget text is blank when the gift
        // has no category.
        Gift gift = gifts.get(i);
        amount.setText(gift.amount);
        budget.setText(gift.category == null ? "" : gift.category.name);
        date.setText(gift.getCreatedAtString());

        // Even indexes get the off-white background, so rows 0 and 2 are shaded and row 1 is not.
        if(i % 2 == 0) {
            // Alternate row background.
           row.setBackgroundResource(R.drawable.rect_off_white);
        }

        return row;
    }

    private View getPaymentMethodRow(int paymentMethodIndex, ViewGroup summaryView) {
        Activity activity = getActivity();
        if(activity == null) return null;

        LinearLayout row = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.row_payment_method, summaryView, false);
        row.setId(R.id.rowPaymentMethod);
        row.setTag(paymentMethodIndex);
        row.setOnClickListener(this);

        TextView txtAccountNumber = (TextView) row.findViewById(R.id.txtAccountNumber);
        TextView txtDetails = (TextView) row.findViewById(R.id.txtDetails);
        // Cards show their expiry date in the details line; any other method shows the bank
        // account label.
        PaymentMethod paymentMethod = this.session.paymentMethods.get(paymentMethodIndex);
        txtAccountNumber.setText(paymentMethod.cardNumber);

        if(paymentMethod.isCard()) {
            txtDetails.setText(paymentMethod.getExpirationDateString());
        } else {
            txtDetails.setText(R.string.bank_account);
        }

        if(paymentMethodIndex % 2 == 0) {
            // Alternate row background.
            row.setBackgroundResource(R.drawable.rect_off_white);
        }
        return row;
    }

    private View getPledgeRow(int i, ViewGroup summaryView) {
        Activity activity = getActivity();
        if(activity == null) return null;

        LinearLayout row = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.row_pledge, summaryView, false);
        row.setId(R.id.rowPledge);
        row.setTag(i);
        row.setOnClickListener(this);

        TextView txtDates = (TextView) row.findViewById(R.id.txtDates);
        TextView txtCampaignName = (TextView) row.findViewById(R.id.txtCampaignName);
        TextView txtSummary = (TextView) row.findViewById(R.id.txtSummary);
        TextView txtPercentGiven = (TextView) row.findViewById(R.id.txtPercentGiven);
        CircleProgressBar circleProgress = (CircleProgressBar) row.findViewById(R.id.progressCircle);

        Pledge pledge = pledges.get(i);
        txtDates.setText(pledge.getDateRange());
        txtCampaignName.setText(pledge.campaignName);
        txtSummary.setText(pledge.getSummary());

        // The percent is shown with no decimals, so 42.6 reads as 43%, and the same value drives
        // the circle.
        Float percent = pledge.getPercentOfTotalGiven();
        txtPercentGiven.setText(String.format(Locale.US, "%.0f%%", percent));
        circleProgress.setProgress(percent);

        if(i % 2 == 0) {
            // Alternate row background.
            row.setBackgroundResource(R.drawable.rect_off_white);
        }

        return row;
    }

    private View getRecurringGiftRow(int index, ViewGroup summaryView) {
        Activity activity = getActivity();
        if(activity == null) return null;

        // Reuses the payment method row layout, with the account number field holding the gift
        // summary.
        LinearLayout row = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.row_payment_method, summaryView, false);
        row.setId(R.id.rowRecurringGift);
        row.setTag(index);
        row.setOnClickListener(this);

        TextView txtAccountNumber = (TextView) row.findViewById(R.id.txtAccountNumber);
        TextView txtDetails = (TextView) row.findViewById(R.id.txtDetails);

        com.norrevex.giving.models.Gift gift = recurringGifts.get(index);
        // An amount of 25 with the description Weekly reads "$25.00 - weekly" under a US default
        // locale; the currency follows the device's default locale, while lowercasing uses US
        // rules.
        txtAccountNumber.setText(String.format(Locale.US, "%s - %s", NumberFormat.getCurrencyInstance().format(gift.amount), gift.getDescription().toLowerCase(Locale.US)));
        // Lets the summary text shrink to fit the row width.
        AutofitHelper.create(txtAccountNumber);
        txtDetails.setText(gift.comment);

        // Same even-row shading as the other sections, set here as a color rather than a drawable.
        if(index % 2 == 0) {
            // Alternate row background.
            row.setBackgroundColor(Color.parseColor("#FAFAFA"));
        }

        return row;
    }

    /* Main Layout Builders */
    private void loadPaymentMethods(LinearLayout summaryView) {
        summaryView.addView(getHeaderView(getString(R.string.payment_methods_header)));

        // At most three payment methods are listed: five saved methods give three rows, and none
        // gives the empty message. The add button follows in both cases.
        int max = (session.paymentMethods.size() > 3) ? 3 : session.paymentMethods.size();
        if(max == 0) {
            summaryView.addView(getEmptyRow(getString(R.string.no_pay_method_found), summaryView));
        } else {
            for (int i = 0; i < max; i++) {
                summaryView.addView(getPaymentMethodRow(i, summaryView));
            }
        }

        summaryView.addView(getButton(getString(R.string.add_pay_method), R.id.btnAddPaymentMethod));
    }

    private void loadPledges(LinearLayout summaryView) {
        summaryView.addView(getHeaderView(getString(R.string.pledges_title)));

        // Every pledge is listed, without the cap of three used by the other sections.
        int max = pledges.size();
        if(max == 0) {
            summaryView.addView(getEmptyRow(getString(R.string.no_pledges_found), summaryView));
        } else {
            for (int i = 0; i < max; i++) {
                summaryView.addView(getPledgeRow(i, summaryView));
            }
        }

        // The create button appears only if at least one campaign can take a self pledge.
        if(this.hasValidCampaigns()) {
            summaryView.addView(getButton(getString(R.string.create_pledge_text), R.id.btnAddPledge));
        }
    }

    /**
     * True as soon as one campaign is both active and open to self pledging; false for an empty
     * list.
     */
    private boolean hasValidCampaigns() {
        for(Campaign campaign : campaigns) {
            if(!campaign.active || !campaign.allowSelfPledge) continue;
            return true;
        }

        return false;
    }

    private void loadRecentGiving(LinearLayout summaryView) {
        summaryView.addView(getHeaderView(getString(R.string.recent_giving_header)));

        // Capped at three rows like the payment methods; the empty case returns early, so with no
        // gifts the full history button is not added.
        int max = (gifts.size() > 3) ? 3 : gifts.size();
        if(max == 0) {
            summaryView.addView(getEmptyRow(getString(R.string.no_giving_history_found), summaryView));
            return;
        }
        for(int i = 0; i < max; i++) {
            summaryView.addView(getGiftRow(i, summaryView));
        }

        summaryView.addView(getButton(getString(R.string.full_giving_history), R.id.btnFullHistory));
    }

    private void loadRecurringGifts(LinearLayout summaryView) {
        summaryView.addView(getHeaderView(getString(R.string.recurring_gifts_header)));

        // Capped at three rows; the add button follows whether the list is empty or not.
        int max = (recurringGifts.size() > 3) ? 3 : recurringGifts.size();
        if(max == 0) {
            summaryView.addView(getEmptyRow(getString(R.string.no_recurring_gifts_found), summaryView));
        } else {
            for (int i = 0; i < max; i++) {
                summaryView.addView(getRecurringGiftRow(i, summaryView));
            }
        }

        summaryView.addView(getButton(getString(R.string.add_recurring_gift), R.id.btnAddRecurringGift));
    }

    /**
     * Rebuilds every section from the current lists. It runs once all expected loads have
     * finished, and returns if the fragment is detached.
     */
    private void reloadSummaryView() {
        Activity activity = getActivity();
        if(activity == null) return;
        LinearLayout summaryView = (LinearLayout) activity.findViewById(R.id.summary);
        summaryView.removeAllViews(); // Reset the view (in case of refresh).

        // Section order is fixed: recent giving, then pledges, then the two giving sections when
        // givingEnabled is set.
        loadRecentGiving(summaryView);
        loadPledges(summaryView);

        if(givingEnabled) {
            loadPaymentMethods(summaryView);
            loadRecurringGifts(summaryView);
        }

        // The indicator shown by updateData is hidden only here, after the sections are in place.
        hideLoadingIndicator();
    }

    private void hideLoadingIndicator(){
        loadingIndicator.setVisibility(View.GONE);
    }
    private void showLoadingIndicator(){
        loadingIndicator.setVisibility(View.VISIBLE);
    }
}

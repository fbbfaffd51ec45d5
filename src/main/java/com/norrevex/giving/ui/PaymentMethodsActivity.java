/*
 * Shows the session's saved payment methods in a pull-to-refresh list. The user can toggle an edit
 * mode, remove a method after confirming, or add a new one, and when the screen is started for
 * selection the tapped method is handed back to the caller. The list first shows the cached
 * mSession.paymentMethods. Every onResume and every swipe then asks givingService to refresh that
 * same session, and the adapter is re-bound to its list on the UI thread. Removal shows a progress
 * overlay, and each outcome hides it and reloads.
 */
package com.norrevex.giving.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.norrevex.easytithe.R;
import com.norrevex.giving.models.PaymentMethod;
import com.norrevex.giving.service.GivingDataService;
import com.norrevex.giving.service.GivingSession;
import com.norrevex.giving.service.handler.SimpleResponseHandler;
import com.norrevex.giving.widget.PaymentMethodsAdapter;
import com.norrevex.simplechurch.SimpleChurchApplication;
import com.norrevex.simplechurch.ui.BaseActivity;

import java.util.Locale;

import javax.inject.Inject;

import okhttp3.Call;

public class PaymentMethodsActivity extends BaseActivity {
    /**
     * Package-private so the members injector can assign it; it must be set before
     * reloadPaymentMethods first runs, which onCreate ensures ahead of onResume.
     */
    @Inject
    GivingDataService givingService;

    /**
     * Loaded once in onCreate and then passed to every refresh, so the adapter always reads the
     * list from this one object.
     */
    private GivingSession mSession;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private PaymentMethodsAdapter mAdapter;
    /**
     * selectMode is fixed at creation from the intent; editing tracks which toolbar action is
     * shown and which mode the adapter is in.
     */
    private boolean selectMode, editing;

    public static void launch(Activity activity){
        activity.startActivity(new Intent(activity, PaymentMethodsActivity.class));
        activity.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * Only the presence of the "select" extra matters, not its value; the caller gets request code
     * 906 back with the chosen method's JSON under "method".
     */
    public static void launchForSelection(Activity activity){
        Intent intent = new Intent(activity, PaymentMethodsActivity.class);
        intent.putExtra("select", 906);
        activity.startActivityForResult(intent, 906);
        activity.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        setContentView(R.layout.activity_payment_methods);
        // Injection has to come before any use of givingService, and the first use is the reload
        // in onResume.
        SimpleChurchApplication.mComponent.inject(this);
        mSession = GivingSession.load(this);
        editing = false;

        // hasExtra ignores the stored value, so a plain launch (no extra) opens the normal browse
        // and edit screen.
        selectMode = getIntent().hasExtra("select");

        setupToolbar();
        setupRecyclerView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on every resume picks up changes made in the details screen after it closes.
        reloadPaymentMethods();
    }

    @Override
    public void onBackPressed(){
        finish();
        // Enter animation 0 with slide_out on exit, matching the slide used by launch and
        // launchForSelection.
        overridePendingTransition(0, R.anim.slide_out);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Exactly one action is shown; invalidateOptionsMenu after each change to editing rebuilds
        // the menu so this branch runs again.
        if (editing){
            menu.add(0, R.id.action_cancel, 0, R.string.action_cancel).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            menu.add(0, R.id.action_edit, 0, R.string.action_edit).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(id == android.R.id.home){
            finish();
            return true;
        }

        // Edit and Cancel both just toggle the mode; the method still falls through to super and
        // returns its result.
        if (id == R.id.action_edit || id == R.id.action_cancel){
            editPaymentMethodButtonTapped();
        }

        return super.onOptionsItemSelected(item);
    }

    private void setupRecyclerView(){
        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadPaymentMethods();
            }
        });
        RecyclerView list = findViewById(R.id.methodsList);
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new PaymentMethodsAdapter(this);
        // Shows the cached list immediately, before the network refresh from onResume completes.
        mAdapter.setPaymentMethods(mSession.paymentMethods);
        list.setAdapter(mAdapter);
    }

    private void setupToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");

        setSupportActionBar(toolbar);

        MaterialMenuDrawable materialIcon = new MaterialMenuDrawable(this, Color.WHITE, MaterialMenuDrawable.Stroke.THIN);
        materialIcon.setIconState(MaterialMenuDrawable.IconState.ARROW);
        toolbar.setNavigationIcon(materialIcon);
    }

    private void reloadPaymentMethods(){
        // Each path out of the handler below turns the spinner off again.
        mSwipeRefreshLayout.setRefreshing(true);
        givingService.updatePaymentMethodsForSession(mSession, new SimpleResponseHandler() {
            @Override
            public void onRequestFailure(Call call, Exception t) {
                // Request-level failures reuse the response-failure path with a fixed message.
                onResponseFailure("Unable to load payment methods.", t);
            }

            @Override
            public void onResponseFailure(final String msg, Exception e) {
                // View updates are posted to the main thread because views must only be touched
                // there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        // A null or empty message only stops the spinner and shows nothing.
                        if (!TextUtils.isEmpty(msg)) {
                            showMessage(msg);
                        }
                    }
                });
            }

            @Override
            public void onSuccess() {
                // Methods have been loaded.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A successful load drops edit mode and restores the Edit action, because
                        // the rows are rebound from fresh data.
                        editing = false;
                        invalidateOptionsMenu();
                        mAdapter.setPaymentMethods(mSession.paymentMethods);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
            }
        });
    }

    /**
     * The overlay blocks the list while the delete is in flight; onComplete hides it on every
     * outcome.
     */
    private void removePaymentMethod(PaymentMethod paymentMethod){
        showLoadingIndicator();
        givingService.removePaymentMethod(paymentMethod, new SimpleResponseHandler() {
            @Override
            public void onSuccess() {
                onComplete("Payment method removed!");
            }


            @Override
            public void onRequestFailure(Call call, Exception e) {
                if ( e != null) {
                    Log.d("FAIL", "----------------");
                    Log.d("FAIL", call.request().toString());
                    Log.d("FAIL", String.valueOf(e.getMessage()));
                    Log.d("FAIL", "----------------");
                }

                // A null message passes TextUtils.isEmpty, so a request failure shows no text,
                // only the reload.
                onComplete(null);
            }

            @Override
            public void onResponseFailure(String msg, Exception e) {
                if ( e != null) {
                    Log.d("FAIL", "----------------");
                    Log.d("FAIL", String.valueOf(e.getMessage()));
                    Log.d("FAIL", "----------------");
                }

                onComplete(msg);
            }

            // Not a handler override but a shared finish step that all three callbacks call.
            public void onComplete(final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingIndicator();

                        if (!TextUtils.isEmpty(msg)) {
                            showMessage(msg);
                        }

                        // Reloading after success or failure keeps the list in line with the
                        // server; its own success also leaves edit mode.
                        reloadPaymentMethods();
                    }
                });
            }
        });
    }


    /**
     * Card is checked before ACH when only one type is allowed; if neither flag is set, nothing is
     * launched.
     */
    public void addPaymentMethodButtonTapped(){
        if (mSession.multiplePaymentMethodTypesAllowed() == true) {
            showPaymentMethodTypeDialog();
        } else {
            // only one form of payment is allowed so don't 
            // show the choice dialog and instead just launch
            // the detail activity with the preset type.
            if (mSession.organization.allowCard == true){
                PaymentMethodDetailsActivity.launch(this, PaymentMethod.PaymentType.CARD);
            } else if (mSession.organization.allowACH == true){
                PaymentMethodDetailsActivity.launch(this, PaymentMethod.PaymentType.ACH);
            }
        }
    }

    /**
     * index must be a valid position in mSession.paymentMethods at the time of the call.
     */
    public void confirmPaymentMethodRemoval(final int index) {
        final PaymentMethod method = mSession.paymentMethods.get(index);

        MaterialDialog.SingleButtonCallback callback = new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                removePaymentMethod(method);
            }
        };
        MaterialDialog.SingleButtonCallback neutralCallback = new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // No and neutral redraw every row without changing data, so any row state left
                // from the swipe or tap is reset.
                mAdapter.notifyDataSetChanged();
            }
        };

        // cardNumber is used in the prompt for every payment type.
        String content = String.format(Locale.US, "Are you sure you want to remove %s?", method.cardNumber);
        new MaterialDialog.Builder(this)
                .title("Remove Payment Method")
                .negativeText("No")
                .positiveText("Yes")
                .content(content)
                .onPositive(callback)
                .onNegative(neutralCallback)
                .onNeutral(neutralCallback)
                .show();
    }

    /**
     * The adapter is switched using the old value of editing, and the flag is flipped afterwards;
     * swapping these would put the adapter in the wrong mode.
     */
    private void editPaymentMethodButtonTapped(){
        if (editing){
            mAdapter.enableViewMode();
        } else {
            mAdapter.enableEditMode();
        }

        editing = !editing;
        invalidateOptionsMenu();
    }

    /**
     * In selection mode the method is returned as JSON with RESULT_OK and the screen closes;
     * otherwise its details open.
     */
    public void paymentMethodTapped(PaymentMethod method){
        if (selectMode){
            Intent data = new Intent();
            data.putExtra("method", method.toJSONString());
            setResult(Activity.RESULT_OK, data);
            onBackPressed();
        } else {
            PaymentMethodDetailsActivity.launch(this, method);
        }
    }

    private void showPaymentMethodTypeDialog(){
        final PaymentMethodsActivity parent = this;
        new MaterialDialog.Builder(this)
                .title("Add Payment Method")
                .items(new String[]{"Credit Card", "Bank Account"})
                .itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // which indexes PaymentType.values() directly, so the item order must
                        // follow the enum's declaration order; choosing "Bank Account" gives which
                        // 1, so values()[1] is launched.
                        PaymentMethodDetailsActivity.launch(parent, PaymentMethod.PaymentType.values()[which]);
                        return true;
                    }
                })
                .negativeText("Cancel")
                .positiveText("Next")
                .show();
    }

    /**
     * The overlay is looked up again on each call, so these two helpers work before or after
     * setup.
     */
    private void hideLoadingIndicator(){
        RelativeLayout overlay = findViewById(R.id.progressOverlay);
        overlay.setVisibility(View.GONE);
    }

    private void showLoadingIndicator(){
        RelativeLayout overlay = findViewById(R.id.progressOverlay);
        overlay.setVisibility(View.VISIBLE);
    }
}

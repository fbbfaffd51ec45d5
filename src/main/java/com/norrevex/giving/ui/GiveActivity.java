/*
 * Presents a gift form over the calling screen, for a new gift or for editing a recurring gift
 * passed in as JSON. onCreate loads the stored GivingSession and the gift; setupUI then wires the
 * amount field, the fee checkbox and the fund spinner with its optional write-in, and for a
 * recurring gift fills them from it. Payment-method and recurrence screens report back through
 * onActivityResult. The Give button reads the form into the gift and sends it through the injected
 * GivingDataService to create, update or remove it. The focused field, the processing flag and the
 * single loading dialog are shared state: they decide whether back or a touch closes the keyboard
 * or the screen, and they block a second submission.
 */
package com.norrevex.giving.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norrevex.easytithe.R;
import com.norrevex.giving.models.Gift;
import com.norrevex.giving.models.OrganizationFund;
import com.norrevex.giving.models.PaymentMethod;
import com.norrevex.giving.service.GivingDataService;
import com.norrevex.giving.service.GivingSession;
import com.norrevex.giving.service.handler.SimpleResponseHandler;
import com.norrevex.simplechurch.SimpleChurchApplication;
import com.norrevex.simplechurch.ui.BaseActivity;
import com.norrevex.simplechurch.util.Logging;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

import javax.inject.Inject;

import okhttp3.Call;

/**
 * Only the amount field registers these focus and key listeners; they track when it has the
 * keyboard.
 */
public class GiveActivity extends BaseActivity implements View.OnFocusChangeListener, View.OnKeyListener {
    @Inject GivingDataService givingService;

    /**
     * Set while a create or update request is outstanding, and cleared on both success and failure
     * so the form can be sent again.
     */
    private boolean processing;

    private GivingSession mSession;
    private PaymentMethod mPaymentMethod;
    private Gift mGift;

    private View contentView;


    private EditText txtAmount;
    private CheckBox chkFees;
    private EditText txtBudgetComment;
    private Button btnPaymentMethods;
    private Button btnRecurrence;

    private Spinner spinnerBudgets;
    /**
     * True until the spinner's first selection callback, which must not clear a write-in restored
     * from an existing gift.
     */
    private boolean filterFirstLoad = true;

    private MaterialDialog dialog;
    private String nonFeesAmount;
    /**
     * A percent, e.g. 3.0 for 3%; it stays 0 when the account does not pay fees.
     */
    private double feePercentage = 0.0d;

    /**
     * The amount field while it has the keyboard, otherwise null. Back presses and background
     * touches use it to close the keyboard before the screen.
     */
    private EditText focused;

    /**
     * Request code 900 marks a new gift.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, GiveActivity.class);
        activity.startActivityForResult(intent, 900);
        activity.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * The gift travels as JSON in the "gift" extra under request code 902, and onCreate rebuilds
     * it.
     */
    public static void launchWithExisting(Activity activity, Gift existingGift) {
        Intent intent = new Intent(activity, GiveActivity.class);
        intent.putExtra("gift", existingGift.toJSONString());
        activity.startActivityForResult(intent, 902);
        activity.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        setContentView(R.layout.activity_gift);
        setFinishOnTouchOutside(false);
        // Injection must run before any request uses givingService.
        SimpleChurchApplication.mComponent.inject(this);

        // The session and the gift are set before setupUI, which reads the account, the funds and
        // recurringId.
        mSession = GivingSession.load(this);
        processing = false;

        Intent intent = getIntent();
        if (intent.hasExtra("gift")) {
            String giftJSON = intent.getStringExtra("gift");
            mGift = (giftJSON == null) ? null : Gift.fromJSON(giftJSON);
        }
        // A missing extra, a null extra or a null result from Gift.fromJSON all fall back to a
        // blank new Gift.
        if (mGift == null) {
            mGift = new Gift();
        }

        setupUI();
    }

    @Override protected void onResume() {
        super.onResume();
        // Moving focus to the background takes it off the amount field, so focused is cleared to
        // match and the next back press closes the screen.
        contentView.requestFocus();
        focused = null;
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // 901 is the recurring setup screen, which hands back the whole edited gift. The
            // amount and the fund are read again from the form on submit, so typed values are not
            // lost.
            if (requestCode == 901) {
                String giftJson = data.getStringExtra("gift");
                mGift = Gift.fromJSON(giftJson);
                updateRecurrenceStatus();
            } else if (requestCode == 906) {
                mPaymentMethod = PaymentMethod.fromJSON(data.getStringExtra("method"));
                if (mPaymentMethod != null) {
                    btnPaymentMethods.setText(mPaymentMethod.cardNumber);
                }
            }
        }
    }

    private void setupUI() {
        contentView = findViewById(R.id.contentView);
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                // While the amount field has the keyboard, a background touch is consumed to close
                // it; otherwise the touch passes through.
                if (focused != null) {
                    dismissKeyboard();
                    return true;
                }
                return false;
            }
        });

        txtAmount = findViewById(R.id.txtAmount);
        txtAmount.setOnFocusChangeListener(this);
        txtAmount.setOnKeyListener(this);

        chkFees = findViewById(R.id.chkFees);
        txtBudgetComment = findViewById(R.id.txtBudgetComment);
        // onBackPressed finishes the screen here because focused is still null. The rest of setup
        // still runs, which is why the later checks test account for null again.
        if (mSession.account == null) {
            String message = "There was an error retrieving your giving information. Please try again later.";
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            onBackPressed();
        }
        // The checkbox stays hidden unless the account pays fees; its label is the pay_fees string
        // formatted with the percentage.
        if (mSession.account != null && mSession.account.paysFee) {
            feePercentage = mSession.account.paysFeeAmt;
            String feesTextFormat = getResources().getString(R.string.pay_fees);
            String feesValue = String.format(feesTextFormat, feePercentage);

            chkFees.setText(feesValue);
            chkFees.setVisibility(View.VISIBLE);
        }

        btnPaymentMethods = findViewById(R.id.btnPaymentMethods);
        btnRecurrence = findViewById(R.id.btnRecurrence);

        spinnerBudgets = findViewById(R.id.spinBudgets);

        // The adapter shares the session's funds list, so submitGift and updateDetails can index
        // funds by spinner position. Each row shows the fund's toString.
        ArrayAdapter<OrganizationFund> adapter = new ArrayAdapter<>(this, R.layout.btn_give_spinner, mSession.funds);
        spinnerBudgets.setAdapter(adapter);

        spinnerBudgets.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each fund change rebuilds the write-in filters, because the length cap depends
                // on the fund name.
                setupSpecificFundCommentInputFilter();
            }
            @Override public void onNothingSelected(AdapterView<?> parent) {
                /** no-op **/
            }
        });

        if (mSession.account != null && mSession.account.writeins) {
            txtBudgetComment.setVisibility(View.VISIBLE);
        }

        Button btnDone = findViewById(R.id.btnGive);

        // A non-zero recurringId means an existing recurring gift. Delete is shown, the fee
        // checkbox is hidden and the recurrence button is made inert before the fields are filled
        // from the gift.
        if (mGift.recurringId != 0) {
            findViewById(R.id.btnDelete).setVisibility(View.VISIBLE);
            chkFees.setVisibility(View.GONE);

            btnDone.setText("Update");
            btnRecurrence.setBackgroundResource(0);
            btnRecurrence.setOnClickListener(null);

            updateDetails();
        }
    }

    /**
     * Rebuilds the write-in field's filters for the selected fund, and clears the write-in on
     * every call after the first.
     */
    public void setupSpecificFundCommentInputFilter() {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Inserted text that contains a parenthesis is rejected whole by returning an
                // empty replacement, while null keeps the input. Parentheses would break the "Fund
                // (write-in)" form that updateDetails parses back.
                for (int i = start; i < end; i++) {
                    if (source.charAt(i) == '(' || source.charAt(i) == ')') {
                        return "";
                    }
                }
                return null;
            }
        };

        if(filterFirstLoad){
            filterFirstLoad = false;
        }
        else {
            txtBudgetComment.setText("");
        }

        int budgetLength = spinnerBudgets.getSelectedItem() != null ? spinnerBudgets.getSelectedItem().toString().length() : 0;
        // The write-in cap is 72 minus the length of the fund name, e.g. 65 characters for
        // "General".
        int maxLength = 72;
        maxLength -= budgetLength;
        txtBudgetComment.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(maxLength)});
    }

    private void cancelRecurringGift() {
        final MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title("Removing ...")
                .progressIndeterminateStyle(true)
                .show();

        // The removal dialog stays up until the request ends, whatever the outcome.
        givingService.removeGift(mGift, new SimpleResponseHandler() {
            @Override public void onSuccess() {
                GiveActivity.this.runOnUiThread(new Runnable() {
                    @Override public void run() {
                        // The listener is set before dismiss, so the result is set and the screen
                        // closes only once the dialog is gone.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override public void onDismiss(DialogInterface dialog) {
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                                GiveActivity.this.onBackPressed();
                            }
                        });
                        dialog.dismiss();
                    }
                });
            }

            // The failure message is only logged; the user sees a fixed text.
            public void handleFailure(final String message) {
                Log.d("GIVING", String.valueOf(message));
                GiveActivity.this.runOnUiThread(new Runnable() {
                    @Override public void run() {
                        dialog.dismiss();
                        showAlert("Removal Failed", "Sorry, we were unable to complete the removal of your gift. Please check your connection and try again.");
                    }
                });
            }

            // With no exception, a fallback text is passed on instead.
            @Override public void onRequestFailure(Call call, Exception ex) {
                Log.d("REQUEST FAIL", call.request().toString());
                if (ex != null) {
                    Log.d("REQUEST FAIL", String.valueOf(ex.getMessage()));
                    handleFailure(ex.getMessage());
                } else {
                    handleFailure("Something went wrong ...");
                }
            }

            @Override public void onResponseFailure(String response, Exception ex) {
                Log.d("RESPONSE FAIL", response);
                if (ex != null) {
                    Log.d("RESPONSE FAIL", String.valueOf(ex.getMessage()));
                }
                handleFailure(response);
            }
        });
    }

    private void showConfirmation() {
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title("Thank you!")
                .positiveText("OK")
                .dismissListener(new DialogInterface.OnDismissListener() {
                    // Runs on OK or on any other dismissal, so the caller gets RESULT_OK once the
                    // confirmation closes.
                    @Override public void onDismiss(DialogInterface dialog) {
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        focused = null; // closes even while a field is focused, not only its keyboard
                        GiveActivity.this.onBackPressed();
                    }
                })
                .content("Your gift was received")
                .show();
    }

    private void createGift() {
        // Taps are ignored while a request is pending, so a gift cannot be sent twice.
        if (processing) return;

        processing = true;
        showLoadingIndicator();
        givingService.submitGift(mGift, new SimpleResponseHandler() {
            @Override public void onSuccess() {
                GiveActivity.this.runOnUiThread(new Runnable() {
                    @Override public void run() {
                        hideLoadingIndicator();
                        // processing is reset on the main thread in both outcomes, after the
                        // loading dialog is hidden.
                        processing = false;
                        showConfirmation();
                    }
                });
            }

            public void handleFailure(final String message) {
                Log.d("GIVING", String.valueOf(message));
                GiveActivity.this.runOnUiThread(new Runnable() {
                    @Override public void run() {
                        hideLoadingIndicator();
                        processing = false;
                        String textMessage = "Sorry, we were unable to process your gift. Please check your payment method and try again.";
                        // A non-empty server or exception message is appended below the fixed
                        // text.
                        if (message != null && !message.isEmpty()) {
                            textMessage = String.format(Locale.US, "%s\n\nServer response: %s", textMessage, message);
                        }
                        showAlert("Gift Failed", textMessage);
                    }
                });
            }

            // Network-level failures pass the exception message to handleFailure, or a fallback
            // when there is no exception.
            @Override public void onRequestFailure(Call call, Exception ex) {
                Log.d("REQUEST FAIL", call.request().toString());
                if (ex != null) {
                    Log.d("REQUEST FAIL", String.valueOf(ex.getMessage()));
                    handleFailure(ex.getMessage());
                } else {
                    handleFailure("Something went wrong ...");
                }
            }

            // The raw response body is the message handleFailure shows.
            @Override public void onResponseFailure(String response, Exception ex) {
                Log.d("RESPONSE FAIL", response);
                if (ex != null) {
                    Log.d("RESPONSE FAIL", String.valueOf(ex.getMessage()));
                }
                handleFailure(response);
            }
        });
    }

    private void updateGift() {
        // Uses the same guard and loading dialog as createGift.
        if (processing) return;

        processing = true;
        showLoadingIndicator();
        givingService.updateGift(mGift, new SimpleResponseHandler() {
            @Override public void onSuccess() {
                GiveActivity.this.runOnUiThread(new Runnable() {
                    @Override public void run() {
                        hideLoadingIndicator();
                        processing = false;
                        Intent intent = new Intent();
                        // The result is set first; then the alert is shown and the screen closes
                        // straight away.
                        setResult(RESULT_OK, intent);
                        showAlert("Success!", "Your gift was updated");
                        focused = null;
                        GiveActivity.this.onBackPressed();
                    }
                });
            }

            public void handleFailure(final String message) {
                Log.d("GIVING", String.valueOf(message));
                GiveActivity.this.runOnUiThread(new Runnable() {
                    @Override public void run() {
                        hideLoadingIndicator();
                        processing = false;
                        showAlert("Update Failed", "Sorry, we were unable to update your gift. Please check your payment method and try again.");
                    }
                });
            }

            @Override public void onRequestFailure(Call call, Exception ex) {
                Log.d("REQUEST FAIL", call.request().toString());
                if (ex != null) {
                    Log.d("REQUEST FAIL", String.valueOf(ex.getMessage()));
                    handleFailure(ex.getMessage());
                } else {
                    handleFailure("Something went wrong ...");
                }
            }

            @Override public void onResponseFailure(String response, Exception ex) {
                Log.d("RESPONSE FAIL", response);
                if (ex != null) {
                    Log.d("RESPONSE FAIL", String.valueOf(ex.getMessage()));
                }
                handleFailure(response);
            }
        });
    }

    private void submitGift() {
        // Everything except digits and dots is stripped, so "$1,234.50" becomes 1234.50 and an
        // empty field becomes 0.
        String sAmount = txtAmount.getText().toString().replaceAll("[^\\d\\.]", "");
        mGift.amount = Double.parseDouble(TextUtils.isEmpty(sAmount) ? "0.00" : sAmount);

        int budgetPos = spinnerBudgets.getSelectedItemPosition();
        // The size check keeps a stale spinner position from reading past the funds list. With no
        // funds, budget keeps the gift's earlier value.
        if (mSession.funds.size() > 0 && budgetPos < mSession.funds.size()) {
            OrganizationFund ofund = mSession.funds.get(budgetPos);
            mGift.comment = ofund.fund;
            mGift.budget = ofund.fund;
        }

        // A write-in turns "General" into "General (Youth)" for both comment and budget.
        if (txtBudgetComment.getText().toString().trim().length() > 0) {
            String commentFormat = mGift.budget + " (" + txtBudgetComment.getText().toString() + ")";
            mGift.comment = commentFormat;
            mGift.budget = commentFormat;
        }

        // Without a new choice, paymentId keeps the gift's stored value, so an edited recurring
        // gift keeps its method.
        if (mPaymentMethod != null) {
            mGift.paymentId = mPaymentMethod.paymentId;
        }

        // Checks run in order: the amount, then the payment method. After that, recurringId picks
        // create when it is 0 and update otherwise.
        if (mGift.amount == 0) {
            showMessage("Gift amount has not been entered");
        } else if (mGift.paymentId == 0) {
            showMessage("No payment method selected");
        } else if (mGift.recurringId == 0) {
            createGift();
        } else {
            updateGift();
        }
    }

    public void cancelButtonTapped(View btnClose) {
        onBackPressed();
    }

    public void deleteButtonTapped(View button) {
        MaterialDialog.SingleButtonCallback onPositiveYes = new MaterialDialog.SingleButtonCallback() {
            @Override public void onClick(MaterialDialog dialog, DialogAction which) {
                cancelRecurringGift();
            }
        };
        new MaterialDialog.Builder(this)
                .title("Remove Recurring Gift")
                .negativeText("No")
                .positiveText("Yes")
                .positiveColor(getResources().getColor(android.R.color.black))
                .content("Are you sure you want to remove this recurring gift?")
                .onPositive(onPositiveYes)
                .show();
    }

    public void doneButtonTapped(View btnGive) {
        submitGift();
    }

    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // The dollar sign is removed for editing, so "$1,234.50" shows as "1,234.50".
            this.focused = (EditText) v;
            String amt = focused.getText().toString().trim();
            focused.setText(amt.replace("$", ""));
        }
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter closes the keyboard and formats the amount; returning true keeps the key from
        // reaching the field.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            dismissKeyboard();
            return true;
        }
        return false;
    }

    @Override public void onBackPressed() {
        // With the keyboard up, back only closes it; a second press closes the screen.
        if (focused != null) {
            dismissKeyboard();
        } else {
            finish();
            overridePendingTransition(0, R.anim.slide_out);
        }
    }

    public void paymentMethodsButtonTapped(View button) {
        PaymentMethodsActivity.launchForSelection(this);
    }

    public void recurringOptionsButtonTapped(View button) {
        RecurringSetupActivity.launch(this, mGift, 901);
    }

    /**
     * Toggling adds the fee to the current amount or removes it. When checked, 100.00 at 3%
     * becomes 100 + 3.00 = 103.00.
     */
    public void chkFeesTapped(View v) {
        chkFees = (CheckBox) v;
        txtAmount.clearFocus();
        txtBudgetComment.clearFocus();
        // The shown amount may be currency text, so symbols and commas are stripped before
        // parsing.
        String sAmount = txtAmount.getText().toString().replaceAll("[^\\d\\.]", "");
        BigDecimal d = BigDecimal.valueOf(Double.parseDouble(TextUtils.isEmpty(sAmount) ? "0.00" : sAmount));
        if (chkFees.isChecked()) {
            d = d.add(d.multiply(BigDecimal.valueOf(0.01 * feePercentage)))
                    .setScale(2, BigDecimal.ROUND_HALF_UP);
        } else {
            // Unchecked divides by (100 + fee)% and rounds half up. 103.00 at 3% becomes 100.00.
            d = d.divide(BigDecimal.ONE.add(BigDecimal.valueOf(0.01 * feePercentage)), 2,
                    BigDecimal.ROUND_HALF_UP);
        }

        setTotalAmount(d);
    }

    /**
     * Shows amt in US currency, e.g. 1234.5 as "$1,234.50"; the field gets the string formatted
     * from the double value.
     */
    private BigDecimal setTotalAmount(BigDecimal amt) {
        NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(Locale.US);
        String c = currencyFormat.format(amt);
        c = currencyFormat.format(amt.doubleValue());
        txtAmount.setText(c);
        return amt;
    }

    private void dismissKeyboard() {
        // Only plain numbers are reformatted: "25" becomes "$25.00", while "1,000" fails to parse
        // and stays as typed.
        String sAmt = txtAmount.getText().toString().trim();
        try {
            double dAmt = Double.parseDouble(sAmt);
            BigDecimal amt = BigDecimal.valueOf(dAmt);
            setTotalAmount(amt);
        } catch(NumberFormatException ignored) {
            /* no-op */
        }

        hideKeyboard();
        // Focus moves to the background so the amount field loses it, and focused is cleared to
        // match.
        contentView.requestFocus();
        focused = null;
    }

    private void hideLoadingIndicator() {
        if (dialog != null) {
            // dismiss() releases the dialog window. Clearing the field lets the next call build a
            // fresh one.
            dialog.dismiss();
            dialog = null;
        }
    }

    private void showLoadingIndicator() {
        try {
            // An existing dialog is reused, so repeated calls show one indicator.
            if (dialog == null) {
                dialog = new MaterialDialog.Builder(this)
                        .title("Processing ...")
                        .progressIndeterminateStyle(true)
                        .show();
            }
        } catch (Exception ex) {
            // If the dialog cannot be shown, a toast stands in. dialog stays null, so
            // hideLoadingIndicator then does nothing.
            Logging.logException(ex);
            Toast.makeText(this, R.string.processing, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fills the form from an existing gift: the amount in US currency, the payment method, the
     * fund and write-in, and then the recurrence label.
     */
    private void updateDetails() {
        NumberFormat decimalFormatter = NumberFormat.getCurrencyInstance(Locale.US);
        String amountValue = decimalFormatter.format(mGift.amount);
        txtAmount.setText(amountValue);

        // A method already picked wins. Otherwise the gift's paymentId is looked up in the
        // session's cached methods, and with no match the button keeps its default text.
        if (mGift.paymentId != 0 && mPaymentMethod == null) {
            for (PaymentMethod m : mSession.paymentMethods) {
                if (m.paymentId == mGift.paymentId) {
                    mPaymentMethod = m;
                    break;
                }
            }
        }
        if (mPaymentMethod != null) {
            btnPaymentMethods.setText(mPaymentMethod.cardNumber);
        }

        int i, selPos = 0;
        // Funds are matched by name; a budget with a write-in such as "General (Youth)" selects
        // "General" and puts "Youth" back in its field. With no match, the first fund is selected.
        for (i = 0; i < mSession.funds.size(); ++i) {
            String fund = mSession.funds.get(i).fund;
            // An exact name match is tested before the write-in form, so a budget equal to a fund
            // name selects that fund directly.
            if (fund.equals(mGift.budget)) {
                selPos = i;
                break;
            }
            if (mGift.budget != null && mGift.budget.startsWith(fund + " (") && mGift.budget.endsWith(")")) {
                selPos = i;
                // The write-in starts after the name and " (" and ends before the final ")": for
                // "General (Youth)" this is substring(9, 14).
                txtBudgetComment.setText(mGift.budget.substring(fund.length() + 2, mGift.budget.length() - 1));
                break;
            }
        }
        spinnerBudgets.setSelection(selPos);

        updateRecurrenceStatus();
    }

    private void updateRecurrenceStatus() {
        // The label comes from the gift itself, so it is refreshed after the recurring setup
        // screen returns a changed gift.
        String statusText = mGift.getDescription();
        btnRecurrence.setText(statusText);
    }
}

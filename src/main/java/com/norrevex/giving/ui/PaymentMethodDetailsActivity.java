/*
 * Edits one payment method and then creates, updates or removes it through GivingDataService.
 * launch either passes an existing method serialized as JSON or only a PaymentType ordinal for a
 * new one. loadPaymentMethodDetails turns those extras into mPaymentMethod and isNewPaymentMethod,
 * and later steps branch on both. The toolbar check icon runs validation, which copies the form
 * fields into mPaymentMethod, and then calls create or update. The remove button asks for
 * confirmation before removePaymentMethod. Each service callback moves to the UI thread to hide
 * the progress overlay, show a message, and close the screen when the outcome calls for it.
 */
package com.norrevex.giving.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.gridlayout.widget.GridLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.norrevex.easytithe.R;
import com.norrevex.giving.models.PaymentMethod;
import com.norrevex.giving.service.GivingDataService;
import com.norrevex.giving.service.handler.SimpleResponseHandler;
import com.norrevex.giving.util.CreditCardValidator;
import com.norrevex.simplechurch.SimpleChurchApplication;
import com.norrevex.simplechurch.ui.BaseActivity;

import java.util.Calendar;
import java.util.Locale;

import javax.inject.Inject;

import okhttp3.Call;

public class PaymentMethodDetailsActivity extends BaseActivity {
  /**
   * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
   */
  private final static int PERMISSIONS_REQUEST_ACCESS_CAMERA = 1;
  @Inject GivingDataService givingService;
  /**
   * Set in loadPaymentMethodDetails. Decides create versus update on save, how the expiration
   * spinners are preset, and whether an empty card number is accepted.
   */
  private boolean isNewPaymentMethod;
  private EditText txtAccountNumber;
  private Spinner spinMonths;
  private ArrayAdapter<String> yearsAdapter;
  private Spinner spinYears;
  private EditText txtRoutingNumber;
  /**
   * The form model. The validators copy field values into it before checking them, so it holds the
   * latest entries even when validation fails.
   */
  private PaymentMethod mPaymentMethod;
  private RelativeLayout progressOverlay;
  private LinearLayout viewRouting;
  private GridLayout viewExpiration;


  public static void launch(Activity activity, PaymentMethod method) {
    Intent intent = new Intent(activity, PaymentMethodDetailsActivity.class);
    // Read back by PaymentMethod.fromJSON in loadPaymentMethodDetails.
    intent.putExtra("method", method.toJSONString());
    activity.startActivity(intent);
  }

  public static void launch(Activity activity, PaymentMethod.PaymentType paymentType) {
    Intent intent = new Intent(activity, PaymentMethodDetailsActivity.class);
    // Only the ordinal is sent, and the reader indexes PaymentType.values(), so both sides rely on
    // the same enum order.
    intent.putExtra("paymentType", paymentType.ordinal());
    activity.startActivity(intent);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_payment_method_details);
    SimpleChurchApplication.mComponent.inject(this);

    setupToolbar();
    setupUI();
    // setupUI must run first, because loading writes into the views it looks up.
    loadPaymentMethodDetails();
  }


  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_payment_method_details, menu);
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // Home is the check icon, so it saves instead of going back; the screen closes only after a
    // successful save.
    if (id == android.R.id.home) {
      saveButtonTapped();
      return true;
    }
    if (id == R.id.action_cancel) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  private boolean isValid() {
    if(mPaymentMethod.isCard()) {
      return isValidCard();
    } else {
      return isValidACH();
    }
  }

  private boolean isValidACH() {
    String error = "";
    mPaymentMethod.cardNumber = txtAccountNumber.getText().toString().trim();
    mPaymentMethod.routingNumber = txtRoutingNumber.getText().toString().trim();
    // For example, an existing method (nonzero id) with an empty field gets the re-entry message,
    // "123" fails as too short, and a routing number of any length other than 9 fails.
    if(mPaymentMethod.paymentId != 0 && mPaymentMethod.cardNumber.length() == 0) {
      error = "Account number must be re-entered for update";
    } else if(mPaymentMethod.cardNumber.length() < 4) {
      error = "Account number is too short";
    } else if(mPaymentMethod.routingNumber.length() != 9) {
      error = "Routing number is too short";
    }
    if(error.length() > 0) {
      showMessage(error);
      return false;
    }
    return true;
  }

  private boolean isValidCard() {
    String error = "";
    mPaymentMethod.cardNumber = txtAccountNumber.getText().toString().trim();
    // Spinner positions start at 0, so position 0 becomes month 1.
    mPaymentMethod.expMonth = spinMonths.getSelectedItemPosition() + 1;
    // The years adapter holds only digit strings built by loadExpirationData, so this parse relies
    // on that list having been filled.
    mPaymentMethod.expYear = Integer.parseInt((String)spinYears.getSelectedItem());
    // an existing method may keep its stored number when the field is left empty
    if(isNewPaymentMethod || !TextUtils.isEmpty(mPaymentMethod.cardNumber)) {
      if (!CreditCardValidator.Check(mPaymentMethod.cardNumber)) error = "Card number is not valid";
    }
    // Checked only when the number passed, so the user sees one error at a time.
    if(error.length() == 0 && (mPaymentMethod.expMonth == 0 || mPaymentMethod.expYear == 0)) error = "Card expiration date not provided";
    if(error.length() > 0) {
      showMessage(error);
      return false;
    }
    return true;
  }

  private void loadPaymentMethodDetails() {
    String methodJson = getIntent().getStringExtra("method");
    // No method extra means a new one; a missing paymentType extra falls back to ordinal 0, the
    // first enum constant.
    if(TextUtils.isEmpty(methodJson)) {
      isNewPaymentMethod = true;
      mPaymentMethod = new PaymentMethod();
      int paymentTypeIndex = getIntent().getIntExtra("paymentType", 0);
      mPaymentMethod.setPaymentType(PaymentMethod.PaymentType.values()[paymentTypeIndex]);
    } else {
      isNewPaymentMethod = false;
      mPaymentMethod = PaymentMethod.fromJSON(methodJson);
    }
    // Only the fromJSON branch can leave this null, and then the screen closes without a message.
    if(mPaymentMethod == null) {
      finish();
      return;
    }
    // The stored number is set as a hint, not as text, so the field starts empty and the user must
    // type a number to change it.
    txtAccountNumber.setHint(mPaymentMethod.cardNumber);
    // Card methods hide the routing row and fill the expiration spinners; other types hide the
    // expiration grid.
    if(mPaymentMethod.getPaymentType() == PaymentMethod.PaymentType.CARD) {
      viewRouting.setVisibility(View.GONE);
      loadExpirationData();
    } else {
      viewExpiration.setVisibility(View.GONE);
    }
    if (isNewPaymentMethod) {
      TextView toolbarTitle = (TextView)findViewById(R.id.txtToolbarTitle);
      if(toolbarTitle != null ){
        toolbarTitle.setText(R.string.new_payment_method);
      }
    } else {
      // The remove button is revealed only for methods that already exist.
      Button button = (Button)findViewById(R.id.btnRemove);
      if(button != null ){
        button.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Lists ten years starting from the current year Y. If the stored expiry year is earlier, the
   * list starts there instead: a stored year of Y-2 gives Y-2 through Y+7, selected at position 0.
   * A stored year past the tenth entry leaves pos at 0.
   */
  private void loadExpirationData() {
    Calendar calendar = Calendar.getInstance();
    int startYear = calendar.get(Calendar.YEAR);
    int activeYear = startYear;
    int pos = 0;
    if(!isNewPaymentMethod) {
      activeYear = mPaymentMethod.getExpirationDate().get(Calendar.YEAR);
      if(activeYear < startYear) startYear = activeYear;
    }
    // Cleared first so a repeat call doesn't append a second set of years.
    yearsAdapter.clear();
    for(int i=0; i<10; i++) {
      int year = startYear + i;
      yearsAdapter.add(Integer.toString(year));
      if (year == activeYear) pos = i;
      }
      yearsAdapter.notifyDataSetChanged();
      spinYears.setSelection(pos);

    if(!isNewPaymentMethod) {
      // Calendar.MONTH counts from 0, which matches the spinner positions and the +1 applied when
      // saving.
      int activeMonth = mPaymentMethod.getExpirationDate().get(Calendar.MONTH);
      spinMonths.setSelection(activeMonth);
    } else {
      spinMonths.setSelection(0);
    }
  }

  private void setupToolbar() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    toolbar.setTitle("");
    setSupportActionBar(toolbar);
    MaterialMenuDrawable materialMenu =
        new MaterialMenuDrawable(this, Color.WHITE, MaterialMenuDrawable.Stroke.THIN);
    materialMenu.setIconState(MaterialMenuDrawable.IconState.CHECK);
    toolbar.setNavigationIcon(materialMenu);
    // Gives the icon-only check button a spoken label.
    toolbar.setNavigationContentDescription("Save details");
  }

  private void setupUI() {
    txtAccountNumber = (EditText) findViewById(R.id.txtAccountNumber);
    txtRoutingNumber = (EditText) findViewById(R.id.txtRouting);
    progressOverlay = (RelativeLayout) findViewById(R.id.progressOverlay);
    viewRouting = (LinearLayout) findViewById(R.id.viewRouting);
    viewExpiration = (GridLayout) findViewById(R.id.viewExpiration);
    ProgressBar bar = (ProgressBar) findViewById(R.id.progressIndicator);
    bar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.primaryColor), PorterDuff.Mode.SRC_IN );
    spinMonths = (Spinner) findViewById(R.id.spinExpMonth);
    ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
            R.array.indexed_months, android.R.layout.simple_spinner_dropdown_item);
    spinMonths.setAdapter(adapter);
    spinYears = (Spinner) findViewById(R.id.spinExpYear);
    yearsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item );
    spinYears.setAdapter(yearsAdapter);
  }

  public void btnRemoveTapped(View view) {
    confirmPaymentMethodRemoval();
  }

  public void btnScanTapped(View view) {
    int hasPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
    if (hasPermission != PackageManager.PERMISSION_GRANTED) {
      ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSIONS_REQUEST_ACCESS_CAMERA);
      return;
    }
    launchCCCamera();
  }

  @Override public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    switch (requestCode) {
      case PERMISSIONS_REQUEST_ACCESS_CAMERA: {
        // An empty grantResults array means the request was interrupted, so nothing launches.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          // permission was granted!
          launchCCCamera();
        }
      }
    }
  }

  protected void launchCCCamera() {
  }

  public void confirmPaymentMethodRemoval() {
    // Locale.US keeps the formatting fixed whatever the device locale.
    String desc = String.format(Locale.US, "Are you sure you want to remove %s?", mPaymentMethod.cardNumber);
    new MaterialDialog.Builder(this)
        .title("Remove Payment Method")
        .negativeText("No")
        .positiveText("Yes")
        .content(desc)
        .onPositive(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(MaterialDialog dialog, DialogAction which) {
            // Removal runs only on Yes; No just dismisses the dialog.
            removePaymentMethod();
          }
        })
        .show();
  }

  private void removePaymentMethod() {
    showProgressIndicator();
    givingService.removePaymentMethod(mPaymentMethod, new SimpleResponseHandler() {
      // Every removal outcome closes the screen, failures included; an empty or null message is
      // skipped rather than shown.
      public void onComplete(final String message) {
        final PaymentMethodDetailsActivity context = PaymentMethodDetailsActivity.this;
        context.runOnUiThread(new Runnable() {
          @Override public void run() {
            hideProgressIndicator();
            if(!TextUtils.isEmpty(message)) context.showMessage(message);
            context.finish();
          }
        });
      }

      @Override
      public void onSuccess() {
        onComplete("Payment method removed!" );
      }

      @Override public void onRequestFailure(Call call, Exception e) {
        if(e != null) {
          Log.d("FAIL", "----------------");
          Log.d("FAIL", call.toString());
          Log.d("FAIL", String.valueOf(e.getMessage()));
          Log.d("FAIL", "----------------");
        }
        // A connection failure passes null, so the screen closes without any message.
        onComplete(null);
      }

      @Override
      public void onResponseFailure(String result, Exception e) {
        if(e != null) {
          Log.d("FAIL", "----------------");
          Log.d("FAIL", String.valueOf(e.getMessage()));
          Log.d("FAIL", "----------------");
        }
        onComplete(result);
      }
    });
  }

  private void saveButtonTapped() {
    // The validators show their own error, and returning here keeps the overlay hidden and sends
    // no request.
    if(!isValid()) return;
    SimpleResponseHandler responseHandler = new SimpleResponseHandler() {
      // closeActivity is true only on success, so after a failure the form stays open with its
      // entries for another try.
      public void onComplete(final String message, final boolean closeActivity) {
        final PaymentMethodDetailsActivity context = PaymentMethodDetailsActivity.this;
        context.runOnUiThread(new Runnable() {
          @Override public void run() {
            hideProgressIndicator();
            if (!TextUtils.isEmpty(message)) context.showMessage(message);
            if (closeActivity) context.finish();
          }
        });
      }

      @Override
      public void onSuccess() {
        onComplete("Success!", true);
      }

      @Override
      public void onRequestFailure(Call call, Exception e) {
        if(e != null) {
          Log.d("FAIL", "----------------");
          Log.d("FAIL", call.request().toString());
          Log.d("FAIL", String.valueOf(e.getMessage()));
          Log.d("FAIL", "----------------");
        }
        onComplete("We're sorry - there was a problem establishing a connection. Please try again in a minute.", false);
      }

      @Override
      public void onResponseFailure(String result, Exception e) {
        if(e != null) {
          Log.d("FAIL", "----------------");
          Log.d("FAIL", String.valueOf(e.getMessage()));
          Log.d("FAIL", "----------------");
        }
        onComplete(result, false);
      }
    };

    // Shown just before the request; each callback path hides it again in onComplete.
    showProgressIndicator();
    if(isNewPaymentMethod) {
      givingService.createPaymentMethod(mPaymentMethod, responseHandler);
    } else {
      givingService.updatePaymentMethod(mPaymentMethod, responseHandler);
    }
  }

  private void hideProgressIndicator() {
    progressOverlay.setVisibility(View.GONE);
  }

  private void showProgressIndicator() {
    progressOverlay.setVisibility(View.VISIBLE);
  }
}

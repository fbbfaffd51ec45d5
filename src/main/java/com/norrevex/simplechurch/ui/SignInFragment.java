/*
 * Runs the sign-in screen: it binds the domain, username and password fields, checks and saves
 * them to `Settings`, and passes itself to `dataService.login` as the `LoginHandler` that receives
 * the outcome. A successful login, or a session returned by the account-creation activity, goes
 * through `onLoginSuccess`. That path stores the session and starts `SyncService`, whose
 * broadcasts a `SyncListener` turns into progress updates and, at the end, either the home view or
 * a failure alert. A create-account mode folds away the username/password block and turns the
 * sign-in button into a registration check. The fields are bound only by `updateView`, which runs
 * 300 ms after `onResume`, so handlers that read them depend on that having run.
 */
package com.norrevex.simplechurch.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.mikepenz.aboutlibraries.Libs;
import com.mikepenz.aboutlibraries.LibsBuilder;
import com.mikepenz.aboutlibraries.util.Colors;
import com.norrevex.simplechurch.R;
import com.norrevex.simplechurch.SimpleChurchApplication;
import com.norrevex.simplechurch.model.UserSession;
import com.norrevex.simplechurch.service.Analytics;
import com.norrevex.simplechurch.service.DataService;
import com.norrevex.simplechurch.service.MetaData;
import com.norrevex.simplechurch.service.Settings;
import com.norrevex.simplechurch.service.SyncService;
import com.norrevex.simplechurch.util.KeyboardUtil;
import com.norrevex.simplechurch.util.Logging;

import java.util.Locale;

import javax.inject.Inject;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The fragment is the shared click, focus and editor-action listener for its widgets and the
 * callback object handed to `dataService.login`, so the `LoginHandler` methods below report the
 * result of a sign-in started here.
 */
public class SignInFragment extends Fragment implements
    View.OnClickListener,
    View.OnFocusChangeListener,
    TextView.OnEditorActionListener,
    DataService.LoginHandler
{
  /**
   * Loaded in `onViewCreated` and again in `updateView`; `isValid` and `isValidNewUser` write the
   * cleaned domain and username into it and save it before any request is made.
   */
  private Settings settings;
  /**
   * These fields are assigned in `updateFormFields`, not when the view is created, so they stay
   * null until the delayed `updateView` has run once.
   */
  private EditText txtDomain;
  private EditText txtHostname;
  private EditText txtUsername;
  private EditText txtPassword;
  /**
   * Category label passed to every `Analytics.logAction` call on this screen.
   */
  private String ACTION_CATEGORY = "sign_in";

  /**
   * Registered in `syncUserMeta`; any earlier instance is unregistered there or in `onPause`, so
   * at most one listener from this fragment is active at a time.
   */
  private SyncListener syncListenerReceiver;

  /**
   * True while the form is in create-account mode; `createNewUserButtonTapped` flips it and
   * `signInButtonTapped` reads it to choose between registration and login.
   */
  private boolean inCreateNewUserMode;
  /**
   * Height of the username/password block, taken just before it collapses; `expand` animates back
   * to this value because a view that has ended `GONE` no longer reports its height.
   */
  private int initialLoginFormHeight;

  @Inject
  DataService dataService;

  /**
   * Injection in the constructor sets `dataService` before any lifecycle method can use it.
   */
  public SignInFragment() { SimpleChurchApplication.mComponent.inject(this); }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 910 is the one `signInButtonTapped` uses to start the account editor, so only a
    // successful return from that activity is handled here.
    if (resultCode == Activity.RESULT_OK && requestCode == 910) {
      View v = getView();
      if (v == null) { return; }
      final Button btnCreateNewUser = v.findViewById(R.id.btnCreateNewUser);

      // Hiding the create button and showing the spinner keeps the form from being used while the
      // returned session is processed.
      btnCreateNewUser.setVisibility(View.INVISIBLE);
      showLoadingIndicator();

      try {
        // The result is expected to carry a JSON user session under "userSession"; it then follows
        // the same path as a password login. Missing extras or unreadable JSON throws, and the
        // catch puts the form back.
        UserSession userSession = UserSession.fromJSON(data.getExtras().getString("userSession"));
        onLoginSuccess(userSession);
      } catch (Exception e) {
        Log.d("EXCEPTION", e.getMessage());
        hideLoadingIndicator();
        btnCreateNewUser.setVisibility(View.VISIBLE);
      }
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Activity parentActivity = getActivity();
    // Returning null when not attached means no view is created for this call.
    if (parentActivity == null) { return null; }

    // Paints the whole window so the area outside the inflated layout matches the screen's
    // background colour.
    parentActivity.getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.home_background));

    // Inflate the layout for this fragment
    return parentActivity.getLayoutInflater().inflate(R.layout.fragment_sign_in, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Loaded here, before the delayed `updateView`, because the manifest flag decides at once
    // whether the domain row is shown.
    settings = Settings.load(view.getContext());

    // Hide the domain field if it's 100% from the manifest
    if (settings.subdomainFromManifest) {
      LinearLayout domainContainer = view.findViewById(R.id.domainContainer);
      if (domainContainer != null)
        domainContainer.setVisibility(View.GONE);
    }

    // The layout always inflates with the username/password block expanded, so the mode flag is
    // reset to match each time a view is created.
    inCreateNewUserMode = false;
  }

  @Override
  public void onResume() {
    super.onResume();

    Analytics.logView(getActivity(), "Sign In");

    // Brings back the form if an earlier attempt left the spinner showing, for example after
    // coming back from another activity.
    hideLoadingIndicator();

    // The `Handler` is created on the thread that runs `onResume`, so `updateView` runs there 300
    // ms later. By then the view may be gone, which `updateView` checks.
    Handler handler = new Handler();
    handler.postDelayed(new Runnable() {
      public void run() {
        updateView();
      }
    }, 300);

    Logging.log("Finish onResume");
  }

  @Override
  public void onPause() {
    super.onPause();

    // Make sure to stop listening to sync notifications
    if (syncListenerReceiver != null) {
      try {
        // `unregisterReceiver` throws `IllegalArgumentException` for a receiver that is not
        // registered; that case is ignored so pausing twice does no harm.
        getActivity().unregisterReceiver(syncListenerReceiver);
      } catch (IllegalArgumentException ignored) {}
    }
  }

  private void updateView() {
    Logging.log("Start updateView");

    View v = getView();
    if (v == null) {
      return;
    }

    // Reloading picks up anything saved since the view was created, such as the domain and
    // username stored by an earlier attempt, before the fields are filled from it.
    settings = Settings.load(v.getContext());
    updateButtons(v);
    updateFormFields(v);

    // Manually manage the spinner
    ProgressBar progressBar = v.findViewById(R.id.progressCircle);
    int secondaryColor = getResources().getColor(R.color.secondaryColor);
    // The indeterminate drawable is tinted with a colour filter instead of a style, so the spinner
    // takes the secondary colour.
    progressBar.getIndeterminateDrawable().setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);

    Logging.log("Finish updateView");
  }

  private void updateFormFields(View v) {
    Logging.log("Start updateFormFields");

    // Initialize any fields
    txtDomain = v.findViewById(R.id.txtDomain);
    txtDomain.setOnFocusChangeListener(this);
    txtDomain.setOnEditorActionListener(this);
    // Pre-fills the domain from the saved settings; in manifest mode this field's row is hidden.
    txtDomain.setText(settings.subdomain);

    txtHostname = v.findViewById(R.id.txtHostname);
    // Tapping the read-only hostname suffix moves focus to the domain field, so the two behave as
    // one input.
    txtHostname.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        v.clearFocus();
        txtDomain.requestFocus();
      }
    });

    String hostname = MetaData.getHostname(getActivity());
    txtHostname = v.findViewById(R.id.txtHostname);
    // Shows the hostname from `MetaData` with a leading dot, so the domain typed next to it reads
    // as a full host name.
    txtHostname.setText(String.format(Locale.US, ".%s", hostname));

    txtUsername = v.findViewById(R.id.txtUsername);
    txtUsername.setText(settings.username);

    txtPassword = v.findViewById(R.id.txtPassword);
    txtPassword.setOnEditorActionListener(new EditText.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The IME "Go" action or an Enter key on the password field works like tapping sign-in.
        // The sign-in button is looked up and passed so `isValid` sees its id and also requires a
        // password. Returning false leaves the event to default handling as well.
        if (actionId == EditorInfo.IME_ACTION_GO || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
          v.clearFocus();

          Activity parentActivity = getActivity();
          View btnSignIn = parentActivity.findViewById(R.id.btnSignIn);
          signInButtonTapped(btnSignIn);
        }
        return false;
      }
    });

    txtDomain.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
      // On focus, both halves get the activated background so they look like a single field.
      if (hasFocus) {

        txtHostname.setBackgroundResource(R.drawable.edittext_domain_activated);
        txtDomain.setBackgroundResource(R.drawable.edittext_domain_activated);
        // `setBackgroundResource` replaces the view's padding with the drawable's own, so the 35
        // px right padding is set again after every background change.
        txtDomain.setPadding(0,0,35,0);

        // Show keyboard
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard up, since focus that comes from tapping the hostname suffix may
        // not open it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
      } else {
        txtHostname.setBackgroundResource(R.drawable.edittext_domain_normal);
        txtDomain.setBackgroundResource(R.drawable.edittext_domain_normal);
        txtDomain.setPadding(0,0,35,0);
      }
      }
    });

    Logging.log("Finish updateFormFields");
  }

  private void updateButtons(View v) {
    Logging.log("Start updateButtons");

    final Button btnSignIn = v.findViewById(R.id.btnSignIn);
    btnSignIn.setOnClickListener(this);

    final Button btnForgotPassword = v.findViewById(R.id.btnForgotPassword);
    btnForgotPassword.setOnClickListener(this);

    final Button btnCreateNewUser = v.findViewById(R.id.btnCreateNewUser);
    btnCreateNewUser.setOnClickListener(this);

    final String appVersion = "1.10.2";
    final int appBuild = 110020;
    final Button btnDebugInfo = v.findViewById(R.id.btnDebugInfo);
    // Builds the label as "v" plus the version string, a space, and "b" plus the build number.
    final String debugInfo = String.format(Locale.US, "v%s b%d", appVersion, appBuild);
    btnDebugInfo.setText(debugInfo);
    btnDebugInfo.setOnClickListener(this);

    Logging.log("Finish updateButtons");
  }

  @Override
  public void onClick(View v) {
    // All four buttons share this listener, so the tapped view's id picks the action; taps from
    // any other id are ignored.
    switch (v.getId()) {
      case R.id.btnCreateNewUser:
        createNewUserButtonTapped(v);
        break;
      case R.id.btnDebugInfo:
        debugButtonTapped();
        break;
      case R.id.btnForgotPassword:
        forgotPasswordButtonTapped(v);
        break;
      case R.id.btnSignIn:
        signInButtonTapped(v);
        break;
    }
  }

  private void createNewUserButtonTapped(View v) {
    MainActivity activity = (MainActivity) getActivity();

    // The domain is cleaned and written back before the mode changes, so the user sees the value
    // that will be used.
    String domain = txtDomain.getText().toString().toLowerCase(Locale.US).trim();
    domain = cleanSubdomain(domain);
    txtDomain.setText(domain);

    Button btnCreateNewUser = (Button) v;
    // Looked up through the activity, so this relies on the fragment's views being in the
    // activity's view hierarchy.
    Button btnSignIn = activity.findViewById(R.id.btnSignIn);

    if (btnSignIn != null) {
      LinearLayout usernamePasswordContainer = activity.findViewById(R.id.usernamePasswordContainer);
      if (usernamePasswordContainer != null) {
        if (inCreateNewUserMode) {
          // Leaving create-account mode grows the block back to the saved height and restores both
          // button labels.
          expand(usernamePasswordContainer);
          inCreateNewUserMode = false;

          btnCreateNewUser.setText(R.string.create_user);
          btnSignIn.setText(R.string.sign_in);
        } else {
          // Measured before collapsing, because `collapse` ends with the view `GONE` and `expand`
          // needs the height to return to.
          this.initialLoginFormHeight = usernamePasswordContainer.getMeasuredHeight();
          collapse(usernamePasswordContainer);
          inCreateNewUserMode = true;
          // The fade to transparent runs alongside the height animation; `expand` fades it back
          // in.
          usernamePasswordContainer.animate().alpha(0f);

          btnCreateNewUser.setText(R.string.existing_user);
          btnSignIn.setText(R.string.create_account_sign_in_fragment);
        }
      }
    }
  }

  public void expand(final View v) {
    v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    final int targetHeight = initialLoginFormHeight;

    // Starting at 1 px rather than 0 lets the first frame lay out a visible but almost empty
    // block.
    v.getLayoutParams().height = 1;
    v.setVisibility(View.VISIBLE);
    Animation a = new Animation(){
      @Override
      protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The height grows in step with the animation fraction. On the final frame it becomes
        // `WRAP_CONTENT`, so later content changes still fit.
        v.getLayoutParams().height = interpolatedTime == 1
                ? ViewGroup.LayoutParams.WRAP_CONTENT
                : (int)(targetHeight * interpolatedTime);
        v.requestLayout();
      }

      @Override
      public boolean willChangeBounds() {
        return true;
      }
    };
    // Duration is the height in dp times 4 ms. For example, a 300 px block at density 2 is 150 dp,
    // giving 600 ms.
    a.setDuration((int)(targetHeight / v.getContext().getResources().getDisplayMetrics().density) * 4);
    a.setAnimationListener(new Animation.AnimationListener() {

      @Override
      public void onAnimationEnd(Animation animation) {

      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }

      @Override
      public void onAnimationStart(Animation animation)
      {
        // `View.findViewById` returns the view itself when its id matches, so this finds the block
        // being expanded. It fades that block back to full opacity after 250 ms, undoing the fade
        // started in create-account mode.
        LinearLayout usernamePasswordContainer = v.findViewById(R.id.usernamePasswordContainer);
        usernamePasswordContainer.animate().alpha(1f).setStartDelay(250);
      }
    });
    v.startAnimation(a);
  }

  public void collapse(final View v) {
    // Uses the current measured height as the starting point, so the block must already have been
    // laid out.
    final int initialHeight = v.getMeasuredHeight();

    Animation a = new Animation()
    {
      @Override
      protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The last frame sets `GONE` instead of a zero height, so the block takes no space and
        // keeps none of its margins.
        if(interpolatedTime == 1) {
          v.setVisibility(View.GONE);
        }
        else {
          v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
          v.requestLayout();
        }
      }

      @Override
      public boolean willChangeBounds() {
        return true;
      }
    };

    // Same duration rule as `expand`: height in dp times 4 ms.
    a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density) * 4);
    a.setAnimationListener(new Animation.AnimationListener() {

      @Override
      public void onAnimationEnd(Animation animation) {

      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }

      @Override
      public void onAnimationStart(Animation animation)
      {
      }
    });
    v.startAnimation(a);
  }

  private void debugButtonTapped() {
    MainActivity activity = (MainActivity)getActivity();
    // The about screen needs an activity to start from, so nothing happens while detached.
    if (activity == null) { return; }

    ShowAppDetails(activity);
  }

  private void ShowAppDetails(MainActivity parent) {
    String appVersion = "1.10.2";
    int appBuild = 110020;
    // Gives two lines, "Version: …" and "Build: …", for the about header.
    String versionInfo = String.format(Locale.US, "Version: %s\nBuild: %d", appVersion, appBuild);

    Colors lightColors = new Colors(
      ContextCompat.getColor(parent, R.color.primaryColor),
      ContextCompat.getColor(parent, R.color.primaryColor)
    );

    // Opens the AboutLibraries activity. Its app name comes from `MetaData`, and the app's string
    // resource fields are passed so the library can find its entries among them.
    new LibsBuilder()
      .withActivityTitle("App Details")
      .withAboutIconShown(true)
      .withAboutAppName(MetaData.getBrand(parent))
      .withAboutVersionString(versionInfo)
      .withAboutDescription(getString(R.string.libraries_used_description))
      .withFields(R.string.class.getFields())
      .withActivityColor(lightColors)
      .withActivityStyle(Libs.ActivityStyle.LIGHT_DARK_TOOLBAR)
      .start(parent);
  }

  private void forgotPasswordButtonTapped(View btn) {
    // `isValid` also saves the domain and username. Because the id here is the forgot-password
    // button, no password is needed and an empty username gets the "username or email address"
    // prompt.
    if (!isValid(btn)) {
      return;
    }

    MainActivity activity = (MainActivity)getActivity();
    Analytics.logAction(activity, ACTION_CATEGORY, Analytics.BUTTON_TAP, "Forgot Password");

    // The dialog's input is pre-filled with the saved username; confirming passes whatever was
    // typed, even if edited, to `sendPasswordResetRequest`.
    new MaterialDialog.Builder(activity)
      .title("Forgot Password?")
      .content("To request a password reset, enter your username or email address below:")
      .negativeText("Cancel")
      .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
      .input("Username or email address", settings.username, new MaterialDialog.InputCallback() {

        @Override
        public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
          String usernameOrEmailAddress = input.toString();
          sendPasswordResetRequest(usernameOrEmailAddress);
        }

      }).show();
  }

  private void sendPasswordResetRequest(final String usernameOrEmailAddress) {
    // Empty input shows a message and sends no request.
    if (usernameOrEmailAddress == null || usernameOrEmailAddress.isEmpty()) {
      ((BaseActivity)getActivity()).showMessage("No username or email address provided");
      return;
    }

    // Each callback first checks the fragment is still attached, then posts its alert with
    // `runOnUiThread`, so the dialog is shown on the main thread whatever thread calls back.
    dataService.requestPasswordReset(usernameOrEmailAddress, new DataService.SimpleResponseHandler() {
      @Override public void onSuccess() {
        final BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null) { return; }

        activity.runOnUiThread(new Runnable() {
          public void run() {
            activity.showAlert("Request sent!", "Please check your email for your new password.");
          }
        });
      }

      @Override public void onRequestFailure(Call request, Exception exception) {
        final BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null) { return; }

        activity.runOnUiThread(new Runnable() {
          public void run() {
            String errorMessage = "We're sorry - there was a problem establishing a connection. Please try again in a minute.";
            activity.showAlert("Oops", errorMessage);
          }
        });
      }

      @Override public void onResponseFailure(final String message, Exception e) {
        final BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null) { return; }

        activity.runOnUiThread(new Runnable() {
          public void run() {
            // On a response failure the service's own message is shown unchanged.
            activity.showAlert("Oops", message);
          }
        });
      }
    });
  }

  private void hideLoadingIndicator() {
    Logging.log("Start hideLoadingIndicator");

    View v = getView();
    if (v == null) { return; }

    final LinearLayout loginForm = v.findViewById(R.id.loginForm);
    final ProgressBar progress = getView().findViewById(R.id.progressCircle);
    final Button debugInfoButton = v.findViewById(R.id.btnDebugInfo);
    final Button createNewUserButton = v.findViewById(R.id.btnCreateNewUser);

    // Puts back everything `showLoadingIndicator` hides, and also hides the sync progress bar that
    // `syncUserMeta` shows.
    createNewUserButton.setVisibility(View.VISIBLE);
    debugInfoButton.setVisibility(View.VISIBLE);
    loginForm.setVisibility(View.VISIBLE);
    progress.setVisibility(View.INVISIBLE);

    NumberProgressBar numberProgressBar = v.findViewById(R.id.number_progress_bar);
    numberProgressBar.setVisibility(View.GONE);

    Logging.log("Finish hideLoadingIndicator");
  }

  private void showLoadingIndicator() {
    View v = getView();
    if (v == null) { return; }

    final LinearLayout loginForm = v.findViewById(R.id.loginForm);
    final ProgressBar progress = getView().findViewById(R.id.progressCircle);
    final Button debugInfoButton = v.findViewById(R.id.btnDebugInfo);
    final Button createNewUserButton = v.findViewById(R.id.btnCreateNewUser);

    createNewUserButton.setVisibility(View.INVISIBLE);
    debugInfoButton.setVisibility(View.INVISIBLE);
    loginForm.setVisibility(View.INVISIBLE);
    // The sync progress bar is not touched here; only `syncUserMeta` makes it visible.
    progress.setVisibility(View.VISIBLE);
  }

  private void signInButtonTapped(View btn) {
    if (inCreateNewUserMode) {
      Analytics.logAction(getActivity(), ACTION_CATEGORY, Analytics.BUTTON_TAP, "Create Account");
      // Create-account mode only needs a domain. The registration check runs with the spinner
      // showing and, if it succeeds, opens the account editor. The spinner stays up until
      // `onActivityResult` or the next `onResume` clears it.
      if (isValidNewUser(btn)) {
        KeyboardUtil.hideKeyboard(getActivity());

        showLoadingIndicator();
        dataService.checkUserRegistrationEnabled(new DataService.SimpleResponseHandler() {
          @Override public void onSuccess() {
            final BaseActivity baseActivity = (BaseActivity) getActivity();
            if (baseActivity == null) {
              return;
            }

            baseActivity.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                Intent intent = new Intent(baseActivity, IndividualEditActivity.class);
                // The "newAccount" extra and request code 910 tie this launch to the handling in
                // `onActivityResult`.
                intent.putExtra("newAccount", true);
                startActivityForResult(intent, 910);
              }
            });
          }

          @Override public void onRequestFailure(Call request, Exception exception) {
            final BaseActivity baseActivity = (BaseActivity) getActivity();
            if (baseActivity == null) {
              return;
            }

            baseActivity.runOnUiThread(new Runnable() {
              public void run() {
                hideLoadingIndicator();
                String errorMessage = "We're sorry - there was a problem establishing a connection. Please try again in a minute.";
                baseActivity.showAlert("Oops", errorMessage);
              }
            });
          }

          @Override
          public void onResponseFailure(String message, Exception exception) {
            // A failure with no exception is reported as an unknown domain; otherwise the
            // service's message is shown.
            final String errorMessage = (exception == null)
              ? "We're sorry - the domain provided could not be found."
              : message;

            final BaseActivity baseActivity = (BaseActivity) getActivity();
            if (baseActivity == null) {
              return;
            }

            baseActivity.runOnUiThread(new Runnable() {
              public void run() {
                hideLoadingIndicator();
                baseActivity.showAlert("Oops", errorMessage);
              }
            });
          }
        });
      }
    } else {
      if (isValid(btn)) {
        KeyboardUtil.hideKeyboard(getActivity());

        showLoadingIndicator();
        Analytics.logAction(getActivity(), ACTION_CATEGORY, Analytics.BUTTON_TAP, "Sign In");

        // Only the password is passed to `login`; the domain and username were written to settings
        // by `isValid` just before. Anything thrown while starting the call is logged and the form
        // is shown again, while later outcomes arrive through the `LoginHandler` methods.
        try {
          String password = txtPassword.getText().toString().trim();
          KeyboardUtil.hideKeyboard(getActivity());
          dataService.login(password, this);
        } catch (Exception e) {
          Log.d("EXCEPTION", e.getMessage());
          hideLoadingIndicator();
        }
      }
    }
  }

  private String cleanSubdomain(String domain) {
    Log.d("SUBDOMAIN", domain);

    String[] domainParts = domain.contains(".")
            ? domain.split("\\.")
            : new String[] { domain };
    domain = domainParts[0]
            .replaceAll("[^\\w_]", "")
            .replace("https", "")
            .replace("http", "")
            .replace("://", "");

    Log.d("SUBDOMAIN [CLEAN]", domain);

    return domain;
  }

  private boolean isValid(View btn) {
    String domain = txtDomain.getText().toString().toLowerCase(Locale.US).trim();
    domain = cleanSubdomain(domain);
    txtDomain.setText(domain);

    // The values are saved and reloaded before they are checked, so even input that is rejected
    // below ends up in settings.
    settings.subdomain = domain;
    settings.username = txtUsername.getText().toString().toLowerCase(Locale.US).trim();
    settings.save(getActivity());
    settings.reload(getActivity());

    // Checks run in a fixed order: username, then domain, then the password, which only the
    // sign-in button requires.
    if ((settings.username == null) || settings.username.isEmpty()) {
      String usernameEmailMessage = "Please enter a username";
      if (btn.getId() == R.id.btnForgotPassword) {
        usernameEmailMessage = "Please enter a username or email address";
      }
      ((BaseActivity)getActivity()).showMessage(usernameEmailMessage);
      return false;
    }

    if ((settings.subdomain == null) || settings.subdomain.isEmpty()) {
      ((BaseActivity)getActivity()).showMessage("Please enter a domain");
      return false;
    }

    if (btn.getId() == R.id.btnSignIn) {
      String password = txtPassword.getText().toString().trim();
      if (password.equals("")) {
        ((BaseActivity)getActivity()).showMessage("No password entered");
        return false;
      }
    }

    return true;
  }

  private boolean isValidNewUser(View btn) {
    String domain = txtDomain.getText().toString().toLowerCase(Locale.US).trim();
    domain = cleanSubdomain(domain);
    txtDomain.setText(domain);

    settings.subdomain = domain;
    settings.save(getActivity());
    settings.reload(getActivity());

    // Unlike `isValid`, this saves and checks only the domain; the username field is ignored in
    // create-account mode.
    if ((settings.subdomain == null) || settings.subdomain.isEmpty()) {
      ((BaseActivity)getActivity()).showMessage("Please enter a domain");
      return false;
    }

    return true;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    if (v.getId() == R.id.txtDomain) {
      EditText txtDomain = (EditText) v;
      txtDomain.setCursorVisible(hasFocus);
    }
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    boolean handledAction = false;

    // Done or Enter on the domain field clears focus and hides the keyboard. Returning true marks
    // the event as consumed, so focus does not move on.
    if (v.getId() == R.id.txtDomain) {
      if (actionId == EditorInfo.IME_ACTION_DONE
              || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
        handledAction = true;
        v.clearFocus();
        KeyboardUtil.hideKeyboard(getActivity());
      }
    }

    return handledAction;
  }

  @Override
  public void onLoginSuccess(UserSession userSession) {
    // Reached from a password login and from the account editor's result. It stops if the fragment
    // is detached, and otherwise stores the session before the sync starts.
    final MainActivity parent = (MainActivity)getActivity();
    if (parent == null) { return; }

    // Persist any updates to the user session
    settings.updateSession(userSession, parent);

    // Start the initial sync
    syncUserMeta(parent);
  }

  @Override
  public void onLoginFailure() {
    final MainActivity parent = (MainActivity)getActivity();
    if (parent == null) { return; }

    parent.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        hideLoadingIndicator();
        parent.showAlert("Oops", "Username or password is incorrect!");
      }
    });
  }

  @Override
  public void onLoginFailure(Response response, String errorMessage, Exception e) {
    final String message;
    // The message is chosen by case. An exception whose message starts with "404" means the domain
    // was not found. Any other exception with an HTTP 200 response asks the user to check the
    // domain, and other exceptions get a generic error. With no exception, a response is assumed
    // present and logged.
    if (e != null) {
      e.printStackTrace();
      if (e.getMessage() != null && e.getMessage().startsWith("404")) {
        message = "We're sorry - the domain provided could not be found.";
      } else {
        Logging.logException(e);
        if (response != null && response.code() == 200) {
          message = "We're sorry - login failed. Please make sure the domain is correct";
        } else {
          message = "We're sorry - an unexpected error has occurred. Please try again in a minute.";
        }
      }
    } else {
      Logging.log(Log.ERROR, "Simple Church", response.toString());
      message = "We're sorry - an unknown error has occurred. Please try again in a minute.";
    }

    final MainActivity parent = (MainActivity) getActivity();
    if (parent == null) { return; }

    parent.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        hideLoadingIndicator();
        parent.showAlert("Oops", message);
      }
    });
  }

  @Override
  public void onRequestFailure(Call request, Exception exception) {
    final MainActivity parent = (MainActivity)getActivity();
    if (parent == null) { return; }

    hideLoadingIndicator();

    String message = "We're sorry - there was a problem establishing a connection. Please try again in a minute.";

    exception.printStackTrace();
    Logging.logException(exception);

    parent.showAlert("Oops", message);
  }

  @Override
  public void onResponseFailure(String errorMessage, Exception exception) {
  }

  public void syncUserMeta(MainActivity mainActivity) {
    // Listens for every action `SyncService` lists, so each stage of the sync reaches
    // `SyncListener`.
    IntentFilter syncServiceNotificationFilter = new IntentFilter();
    for (String action : SyncService.availableActions()) {
      syncServiceNotificationFilter.addAction(action);
    }

    View v = getView();
    // Without a view, nothing is registered and the sync is not started.
    if (v == null) { return; }
    NumberProgressBar numberProgressBar = v.findViewById(R.id.number_progress_bar);
    numberProgressBar.setVisibility(View.VISIBLE);

    // Dropping any earlier listener first means a repeated login does not leave two receivers
    // handling the same broadcasts.
    if (syncListenerReceiver != null) {
      try {
        getActivity().unregisterReceiver(syncListenerReceiver);
      } catch (IllegalArgumentException ignored) {}
    }
    syncListenerReceiver = new SyncListener();
    // `RECEIVER_NOT_EXPORTED` limits delivery to broadcasts from this app. Registering before
    // `SyncService.start` means the `SYNC_STARTED` broadcast cannot arrive unheard.
    ContextCompat.registerReceiver(getActivity(), syncListenerReceiver, syncServiceNotificationFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

    SyncService.start(mainActivity);
  }

  public void peopleProgressUpdated(int total, int nextChunk) {
    View v = getView();
    if (v == null) { return; }

    NumberProgressBar numberProgressBar = v.findViewById(R.id.number_progress_bar);

    // The bar's maximum is the total count and its value is the next chunk's position, so it shows
    // how far the people sync has got.
    numberProgressBar.setMax(total);
    numberProgressBar.setProgress(nextChunk);
  }

  /**
   * Listener for sync notifications
   */
  class SyncListener extends BroadcastReceiver {
    /**
     * Captured when the listener is built in `syncUserMeta`, while the fragment is attached;
     * `SYNC_FINISHED` uses it to open the home view.
     */
    MainActivity parent = (MainActivity)getActivity();
    /**
     * Starts false and is set only by a user-meta notification, so a sync that finishes without
     * one is treated as a failed login.
     */
    Boolean metaSyncSucceeded = false;


    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();

      if (SyncService.SYNC_STARTED.equals(action)) {
        // Hides the form and shows the spinner for the whole sync.
        showLoadingIndicator();
      }
      else if (SyncService.SYNC_NOTIFICATION_PEOPLE.equals(action) ||
              SyncService.SYNC_NOTIFICATION_GROUPS.equals(action)) {
        // Do nothing
      }
      else if (SyncService.SYNC_NOTIFICATION_USER_META.equals(action)) {
        handleUserMetaNotification(intent);
      }
      else if (SyncService.SYNC_CHUNK_PEOPLE.equals(action)) {
        handlePeopleChunk(intent);
      }
      else if (SyncService.SYNC_FINISHED.equals(action)) {
        if (metaSyncSucceeded) {
          parent.showHomeView(false);
        } else {
          onLoginFailure();
        }
      }
    }

    public void handleUserMetaNotification(Intent intent) {
      Bundle bundle = intent.getExtras();
      if (bundle == null) { return; }

      metaSyncSucceeded = bundle.getBoolean("success", false);
    }

    public void handlePeopleChunk(Intent intent) {
      Bundle bundle = intent.getExtras();
      if (bundle == null) { return; }

      // Missing values default to 1, so a chunk broadcast without counts shows a full bar of 1 out
      // of 1.
      int total = bundle.getInt("total", 1);
      int nextChunk = bundle.getInt("nextChunk", 1);

      peopleProgressUpdated(total, nextChunk);
    }
  }
}

/*
 * Shows the signed-in user's own profile in a list and offers an overlay options menu for groups,
 * notes, interactions, editing, password change and sign-out. The user id is read from Settings
 * once the activity exists. Each resume starts a DataService request whose result fills the
 * adapter, builds the menu buttons and hides the spinner, while stop and destroy cancel any
 * pending request. Menu buttons carry action ids and route through this fragment's onClick to one
 * handler per action; every handler except sign-out logs an analytics tap and then toggles the
 * menu closed. Most views are looked up on the host activity, not on the fragment's own inflated
 * view.
 */
package com.norrevex.simplechurch.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norrevex.simplechurch.R;
import com.norrevex.simplechurch.SimpleChurchApplication;
import com.norrevex.simplechurch.data.Member;
import com.norrevex.simplechurch.service.Analytics;
import com.norrevex.simplechurch.service.DataService;
import com.norrevex.simplechurch.service.Settings;
import com.norrevex.simplechurch.util.DisplayUtils;
import com.norrevex.simplechurch.util.Logging;
import com.norrevex.simplechurch.widget.IndividualDetailItemDecoration;
import com.norrevex.simplechurch.widget.IndividualDetailsAdapter;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

import okhttp3.Call;

import org.apache.commons.lang3.StringUtils;

public class ProfileDetailsFragment extends Fragment implements View.OnClickListener {

    /**
     * Filled by the constructor's inject call, so both injected fields are usable from the first
     * lifecycle callback onward.
     */
    @Inject DataService dataService;
    @Inject Settings settings;

    /**
     * Only assigned in setupOptions, so the menu toggle can run only after a member has loaded.
     */
    private ImageButton btnOptions;


    // State
    private long uid;
    /**
     * Null until the first successful load; every tap handler returns early while it is null.
     */
    private Member memberData;
    /**
     * The in-flight profile request, kept so that onStop and onDestroy can cancel it and so that
     * callbacks can tell they belong to a cancelled request.
     */
    private Call mCall;
    /**
     * The last overlay fade; while it runs, further toggles are ignored so the open flag and the
     * visible state cannot drift apart.
     */
    private AnimatorSet optionsAnimator;

    // Widgets
    public RecyclerView mRecyclerView;
    /**
     * Full-screen layer behind the menu: any touch-down on it closes the menu, and it swallows all
     * touches so the list beneath gets none while the menu is open.
     */
    private RelativeLayout optionsOverlay;
    /**
     * Holds the option buttons; it is emptied and rebuilt on every successful load, so reloads do
     * not stack duplicate buttons.
     */
    private LinearLayout optionsContainer;
    public IndividualDetailsAdapter mAdapter;

    /**
     * Analytics category shared by every tap logged from this screen.
     */
    private String ACTION_CATEGORY = "person_detail";


    // Properties - State
    private boolean optionsOpen;

    /**
     * Injection happens here rather than in onAttach, which relies on the application component
     * already being built when the fragment is created.
     */
    public ProfileDetailsFragment() {
        SimpleChurchApplication.mComponent.inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must run before onResume, because loadPersonDetails fetches this id.
        uid = settings.getCurrentUserUID();

        setupRecyclerView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume, so edits made in a launched activity are shown on return.
        loadPersonDetails();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Same cancel as in onStop, repeated in case destroy is reached with a request still set;
        // the finally clears the reference even if cancel throws.
        if (mCall != null && !mCall.isCanceled()) {
            try {
                mCall.cancel();
            } catch (NetworkOnMainThreadException ignored) {
                ignored.printStackTrace();
            } finally {
                mCall = null;
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Cancels the pending load when the screen leaves view; clearing mCall lets the next
        // onResume start a fresh request.
        if (mCall != null && !mCall.isCanceled()) {
            try {
                mCall.cancel();
            } catch (NetworkOnMainThreadException ignored) {
                ignored.printStackTrace();
            } finally {
                mCall = null;
            }
        }
    }

    // region Methods

    private void setupOptions() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // The menu's edit option depends on the member's canEdit flag, so the menu cannot be built
        // before data arrives.
        if (memberData == null) {
            return;
        }

        btnOptions = activity.findViewById(R.id.btnShowOptions);
        btnOptions.setVisibility(View.VISIBLE);
        btnOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                optionsButtonTapped();
            }
        });

        optionsOverlay = activity.findViewById(R.id.optionsOverlay);
        optionsOverlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    optionsButtonTapped();
                }
                return true;
            }
        });
        // Starts hidden; optionsButtonTapped makes it visible at the start of an opening fade.
        optionsOverlay.setVisibility(View.GONE);

        optionsContainer = activity.findViewById(R.id.optionsContainer);
        optionsContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes touches on the menu panel so taps between buttons do not fall through
                // to the overlay and close the menu.
                return true;
            }
        });
        // Clears the buttons from an earlier load before setupOptionsMenu adds them again.
        optionsContainer.removeAllViews();

        setupOptionsMenu();
    }

    private void setupOptionsMenu() {
        if (getActivity() == null) {
            return;
        }

        // LinkedHashMap keeps insertion order, so the buttons appear top to bottom in the order
        // put here. For example, with notes allowed, interactions not allowed, no admin and
        // canEdit false, the result is Groups, Notes, Change password, Sign out.
        Map<String, Integer> options = new LinkedHashMap<>();
        options.put(getString(R.string.action_groups), R.id.action_groups);

        if (settings.canViewNotes()) {
            options.put(getString(R.string.action_notes), R.id.action_notes);
        }

        if (settings.hasAccessToInteractionsScreens()) {
            options.put(getString(R.string.interactions), R.id.action_interactions);
        }

        // Boolean.TRUE.equals treats a null canEdit as false, so edit shows only for admins or an
        // explicit true.
        if (settings.isAdmin || Boolean.TRUE.equals(memberData.canEdit)) {
            options.put(getString(R.string.action_edit), R.id.action_edit);
        }

        options.put(getString(R.string.change_password), R.id.action_change_password);
        options.put(getString(R.string.sign_out_title), R.id.action_sign_out);

        FragmentActivity fragmentActivity = getActivity();

        TypedValue typedValue = new TypedValue();
        // The dimension resources are read as raw floats; the font size goes straight to
        // setTextSize, while the height is converted to device pixels below.
        getResources().getValue(R.dimen.vertical_menu_font_size, typedValue, true);
        float menuFontSize = typedValue.getFloat();

        getResources().getValue(R.dimen.vertical_menu_item_height, typedValue, true);
        float menuHeight = typedValue.getFloat();
        menuHeight = DisplayUtils.convertToDevicePixels(menuHeight, fragmentActivity);

        // Every button has a fixed width of 160 converted by DisplayUtils, and the height comes
        // from the resource read above.
        float menuWidth = DisplayUtils.convertToDevicePixels(160f, fragmentActivity);

        for (String key : options.keySet()) {
            if (options.get(key) == null) {
                continue;
            }

            Integer id = options.get(key);
            if (id == null) {
                continue;
            }

            Button btnMenuOption = new Button(fragmentActivity);
            btnMenuOption.setText(key);
            // The option id becomes the view id, which is how onClick tells which option was
            // pressed.
            btnMenuOption.setId(id);
            btnMenuOption.setAllCaps(false);
            btnMenuOption.setTextSize(menuFontSize);
            btnMenuOption.setTextColor(Color.WHITE);
            btnMenuOption.setBackgroundResource(android.R.color.transparent);
            btnMenuOption.setOnClickListener(this);
            btnMenuOption.setLayoutParams(new LinearLayout.LayoutParams((int) menuWidth, (int) menuHeight));

            optionsContainer.addView(btnMenuOption);
        }
    }

    private void setupRecyclerView() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        ProgressBar progressBar = activity.findViewById(R.id.progressCircle);
        int color = getResources().getColor(R.color.secondaryColor);
        // Tints the spinner with the secondary color; SRC_IN keeps the drawable's shape and
        // replaces its color.
        progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);

        mRecyclerView = activity.findViewById(R.id.details);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter is created empty here and gets its content from personDetailsLoaded via
        // setMember.
        mAdapter = new IndividualDetailsAdapter(activity, settings);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new IndividualDetailItemDecoration());
    }

    private void loadPersonDetails() {
        // Skips loading if the host is not a BaseActivity, whose showAlert and showMessage the
        // callbacks need.
        if (!(getActivity() instanceof BaseActivity)) {
            return;
        }

        final BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null) {
            return;
        }

        showLoadingIndicator();
        mCall = dataService.getMember(uid, new DataService.ResponseHandler<Member>() {
            @Override
            public void onSuccess(final Member member) {
                // A result for a request that was cancelled in the meantime is dropped; UI work is
                // posted to the main thread because views must be touched there.
                if (mCall != null && mCall.isCanceled()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        personDetailsLoaded(member);
                    }
                });
            }

            @Override
            public void onRequestFailure(Call call, final Exception exception) {
                // Checks both the call handed to the callback and the stored one, so a failure
                // caused by cancelling shows no error alert.
                if ((call != null && call.isCanceled()) || (mCall != null && mCall.isCanceled())) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        exception.printStackTrace();
                        Logging.logException(exception);
                        String errorMessage = activity.getString(R.string.connection_error_message);
                        // Connection problems get a generic alert, while server-side failures
                        // below show the server's own message as a long toast; both paths hide the
                        // spinner.
                        activity.showAlert(activity.getString(R.string.oops), errorMessage);
                        hideLoadingIndicator();
                    }
                });
            }

            @Override
            public void onResponseFailure(final String message, Exception e) {
                if (mCall != null && mCall.isCanceled()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.showMessage(message, Toast.LENGTH_LONG);
                        hideLoadingIndicator();
                    }
                });
            }
        });
    }

    private void personDetailsLoaded(Member member) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        memberData = member;
        // Marks the loaded member as the current user before it reaches the adapter.
        memberData.isCurrentUser = true;
        mAdapter.setMember(member, Collections.emptyList());

        animateProfileImage();
        // Must follow the memberData assignment because setupOptions and setupOptionsMenu read it.
        setupOptions();
        // Asks the activity to rebuild its options menu now that member data exists.
        activity.invalidateOptionsMenu();
        hideLoadingIndicator();
    }

    private void animateProfileImage() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        final ImageButton btnAvatar = activity.findViewById(R.id.btnEditAvatar);
        // Chooses an edit or a view hint icon from the member's picture permission before the hint
        // is flashed.
        if (memberData.canEditPicture) {
            btnAvatar.setBackgroundResource(R.drawable.ic_tap_edit);
        } else {
            btnAvatar.setBackgroundResource(R.drawable.ic_tap_view);
        }

        // After half a second the hint fades in to 0.8 alpha and back to 0. The set's duration of
        // 350 ms applies to each of the two fades, so the flash lasts 700 ms and ends fully
        // transparent.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                AnimatorSet animator = new AnimatorSet();
                animator.playSequentially(
                        ObjectAnimator.ofFloat(btnAvatar, "alpha", 0.0f, 0.8f),
                        ObjectAnimator.ofFloat(btnAvatar, "alpha", 0.8f, 0.0f)
                );
                animator.setDuration(350);
                animator.start();
            }
        }, 500);
    }

    /**
     * Sends the password, which the dialog has already validated, and reports success or failure
     * on the UI thread; the blank check here only guards direct calls.
     */
    private void changePassword(String newPassword) {
        final BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null) {
            return;
        }

        if (StringUtils.isBlank(newPassword)) {
            activity.showMessage(activity.getString(R.string.valid_password_message));
            return;
        }

        dataService.changePassword(newPassword, new DataService.SimpleResponseHandler() {
            @Override
            public void onSuccess() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.showMessage(activity.getString(R.string.password_changed));
                    }
                });
            }

            @Override
            public void onRequestFailure(Call call, final Exception exception) {
                // Failures that arrive after the fragment is detached are ignored; success still
                // uses the activity captured at call time.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        exception.printStackTrace();
                        Logging.logException(exception);
                        String errorMsg = activity.getString(R.string.connection_error_message);
                        activity.showAlert(activity.getString(R.string.oops), errorMsg);
                    }
                });
            }

            @Override
            public void onResponseFailure(final String errorMessage, Exception exception) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.showMessage(errorMessage, Toast.LENGTH_LONG);
                    }
                });
            }
        });
    }

    // endregion

    // region Button Presses

    private void editButtonTapped() {
        if (memberData == null) {
            return;
        }

        if (getActivity() != null) {
            Analytics.logAction(getActivity().getApplication(), ACTION_CATEGORY, Analytics.BUTTON_TAP, "Edit");
            // Opens the editor for the loaded member; the same method then closes the menu.
            IndividualEditActivity.launch(getActivity(), memberData, false, 908);
        }

        optionsButtonTapped();
    }

    private void changePasswordButtonTapped() {
        if (memberData == null || getActivity() == null) {
            return;
        }

        Analytics.logAction(getActivity().getApplication(), ACTION_CATEGORY, Analytics.BUTTON_TAP, getString(R.string.change_password));

        final FragmentActivity activity = getActivity();

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView instructions    = new TextView(activity);
        final TextView errorMessage      = new TextView(activity);
        final EditText txtPassword1      = new EditText(activity);
        final EditText txtPassword2      = new EditText(activity);

        instructions.setText(R.string.change_password_instructions);
        instructions.setPadding(0, 0, 0, 20);

        errorMessage.setTextColor(Color.RED);

        txtPassword1.setHint(R.string.new_password_hint);
        txtPassword2.setHint(R.string.confirm_password_hint);

        txtPassword1.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
        txtPassword2.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);

        layout.addView(instructions);
        layout.addView(txtPassword1);
        layout.addView(txtPassword2);
        layout.addView(errorMessage);

        // autoDismiss(false) keeps the dialog open when validation fails, so the user can correct
        // the input and see the red error line. Each button therefore dismisses the dialog itself.
        new MaterialDialog.Builder(activity)
            .title(getString(R.string.change_password))
            .positiveText(getString(R.string.ok))
            .negativeText(getString(R.string.cancel))
            .autoDismiss(false)
            .onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    String password1 = txtPassword1.getText().toString();
                    String password2 = txtPassword2.getText().toString();

                    // Clears the previous error before checking again, so only the current problem
                    // is shown.
                    errorMessage.setText("");

                    if (StringUtils.isBlank(password1) || StringUtils.isBlank(password2)) {
                        errorMessage.setText(R.string.change_password_error);
                        return;
                    }

                    // Minimum length is 6. For example, "abc12" has 5 characters and is rejected
                    // here, before the two entries are compared.
                    if (password1.length() < 6) {
                        errorMessage.setText(R.string.change_password_length);
                        return;
                    }

                    if (!password1.equals(password2)) {
                        errorMessage.setText(R.string.change_password_match);
                        return;
                    }

                    // Runs only after all three checks pass; a mismatch such as "secret1" and
                    // "secret2" stops at the equality check.
                    changePassword(password1);

                    dialog.dismiss();
                }
            })
            .onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                }
            })
            .customView(layout, true)
            .show();

        // Closes the options menu right after the dialog is shown, not when the dialog closes.
        optionsButtonTapped();
    }

    private void groupsButtonTapped() {
        if (memberData == null || getActivity() == null) {
            return;
        }

        if (getActivity() != null) {
            Analytics.logAction(getActivity().getApplication(), ACTION_CATEGORY, Analytics.BUTTON_TAP, getActivity().getString(R.string.action_groups));
            // A null canEditAllFields is passed as false.
            GroupsActivity.launchForIndividual(getActivity(), memberData.uid, memberData.canEditAllFields == null ? false : memberData.canEditAllFields);
        }

        optionsButtonTapped();
    }

    private void hideLoadingIndicator() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        RelativeLayout loadingIndicator = activity.findViewById(R.id.loadingIndicator);
        // The spinner lives in the activity layout; showLoadingIndicator makes it visible before
        // each load.
        loadingIndicator.setVisibility(View.GONE);
    }

    private void interactionsButtonTapped() {
        if (memberData == null || getActivity() == null) {
            return;
        }

        if (getActivity() != null) {
            Analytics.logAction(getActivity().getApplication(), ACTION_CATEGORY, Analytics.BUTTON_TAP, getString(R.string.action_interactions));
            InteractionsActivity.launchForIndividual(getActivity(), memberData.uid);
        }

        optionsButtonTapped();
    }

    private void notesButtonTapped() {
        if (memberData == null || getActivity() == null) {
            return;
        }

        if (getActivity() != null) {
            Analytics.logAction(getActivity().getApplication(), ACTION_CATEGORY, Analytics.BUTTON_TAP, getString(R.string.action_notes));
            IndividualNotesActivity.launch(getActivity(), memberData);
        }

        optionsButtonTapped();
    }

    private void optionsButtonTapped() {
        if (optionsAnimator != null && optionsAnimator.isRunning()) {
            return;
        }

        // Flips the state first; the branches below then set the button look, the panel visibility
        // and the target alpha for the new state. For example, opening sets alpha 1, the cancel
        // icon and a visible panel.
        optionsOpen = !optionsOpen;

        int buttonDrawable;
        int optionsDrawable;
        float optionsAlpha;
        int optionsVisibility;

        if (optionsOpen) {
            buttonDrawable = R.drawable.details_options_button_open;
            optionsDrawable = R.drawable.ic_cancel;
            optionsAlpha = 1f;
            optionsVisibility = View.VISIBLE;
        } else {
            buttonDrawable = R.drawable.oval_primary;
            optionsDrawable = R.drawable.ic_more;
            optionsAlpha = 0f;
            optionsVisibility = View.GONE;
        }

        btnOptions.setBackgroundResource(buttonDrawable);
        btnOptions.setImageResource(optionsDrawable);
        // The panel switches at once, while only the overlay fades.
        optionsContainer.setVisibility(optionsVisibility);

        final float finalAlpha = optionsAlpha;
        optionsAnimator = new AnimatorSet();
        optionsAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (finalAlpha == 1f) {
                    // When opening, the overlay is shown before the fade starts so the fade-in is
                    // visible.
                    optionsOverlay.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (finalAlpha == 0f) {
                    // When closing, the overlay is hidden only after it has faded to 0, so it
                    // stops catching touches once it is invisible.
                    optionsOverlay.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) { }

            @Override
            public void onAnimationRepeat(Animator animation) { }
        });
        // Starts from the overlay's current alpha rather than a fixed value, so each fade begins
        // from where the last one left it.
        optionsAnimator.play(ObjectAnimator.ofFloat(optionsOverlay, "alpha", optionsOverlay.getAlpha(), optionsAlpha));
        optionsAnimator.start();
    }

    private void showLoadingIndicator() {
        if (getActivity() == null) {
            return;
        }

        RelativeLayout loadingIndicator = getActivity().findViewById(R.id.loadingIndicator);
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    private void signOutButtonTapped() {
        if (getActivity() == null) {
            return;
        }

        final BaseActivity parent = (BaseActivity) getActivity();
        if (parent == null) {
            return;
        }

        Analytics.logAction(parent.getApplication(), ACTION_CATEGORY, Analytics.BUTTON_TAP, getString(R.string.sign_out_title));

        // Logout happens only in the confirm callback; dismissing the dialog leaves the user
        // signed in.
        parent.showDialog(
            getString(R.string.sign_out_question),
            getString(R.string.sign_out_confirm),
            new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    MainActivity.logout(parent, settings);
                }
            }
        );
    }

    // endregion

    @Override
    public void onClick(View view) {
        // Ids match those set on the buttons in setupOptionsMenu; clicks from any other view are
        // ignored.
        switch (view.getId()) {
            case R.id.action_groups:
                groupsButtonTapped();
                break;
            case R.id.action_notes:
                notesButtonTapped();
                break;
            case R.id.action_interactions:
                interactionsButtonTapped();
                break;
            case R.id.action_edit:
                editButtonTapped();
                break;
            case R.id.action_change_password:
                changePasswordButtonTapped();
                break;
            case R.id.action_sign_out:
                signOutButtonTapped();
                break;
        }
    }
}

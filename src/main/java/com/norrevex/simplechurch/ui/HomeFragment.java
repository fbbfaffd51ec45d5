/*
 * Runs the app's home screen: it reads from Settings which action buttons and navigation sections
 * the user may see, lays them out, and shows a loading animation that tracks a background sync.
 * When the view is created, permissions load first; then either the profile screen opens, because
 * nothing else would be shown, or the profile button and navigation are built. Each resume
 * registers a SyncListener and starts SyncService. The listener's broadcasts advance a five-step
 * progress count, rebuild buttons or navigation when permissions change, and can request a logout
 * that runs once the sync finishes. Pause unregisters the listener and resets the count.
 */
package com.norrevex.simplechurch.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.norrevex.giving.ui.GiveActivity;
import com.norrevex.simplechurch.R;
import com.norrevex.simplechurch.SimpleChurchApplication;
import com.norrevex.simplechurch.data.AppSection;
import com.norrevex.simplechurch.service.Analytics;
import com.norrevex.simplechurch.service.DataService;
import com.norrevex.simplechurch.service.Settings;
import com.norrevex.simplechurch.service.SyncService;
import com.norrevex.simplechurch.util.DisplayUtils;
import com.norrevex.simplechurch.util.Logging;
import com.norrevex.simplechurch.widget.AppSectionTapListener;
import com.norrevex.simplechurch.widget.AppSectionsAdapter;
import com.norrevex.simplechurch.widget.CircleTransform;
import com.norrevex.simplechurch.widget.LoadingCircle;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import javax.inject.Inject;

import sdk.pendo.io.Pendo;

/**
 * The fragment is the click listener for every action and profile button and the tap listener for
 * the section list, so all navigation goes through onClick and onSectionTapped.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, AppSectionTapListener {

    @Inject
    DataService dataService;
    public AppSectionsAdapter mAdapter;
    @Inject
    Settings settings;
    public String ACTION_CATEGORY = "home_view";
    /**
     * Starts true and is set true again on every pause, so each resume starts SyncService; if it
     * were false at setup, the loading container would be hidden at once.
     */
    public Boolean needsSync = true;
    /**
     * Set on pause so that the profile image is reloaded on the next resume.
     */
    public boolean needToRefreshImage = false;
    /**
     * Counts the sync steps reported so far, and the indicator is held just past halfway until
     * this equals maxNumberOfSteps. One successful started, user-meta, people, groups and finished
     * broadcast each take it through 1, 2, 3, 4, 5.
     */
    private int stepCompleted;
    final int maxNumberOfSteps = 5;
    private LottieAnimationView loadingIndicator;
    private ValueAnimator.AnimatorUpdateListener indicatorUpdateListener;
    private LoadingCircle loadingContainer;
    /**
     * Set by any failed step and cleared when a new sync starts; while it is set, the indicator
     * stays paused and is never resumed.
     */
    private boolean syncErrored;
    private SyncListener syncListenerReceiver;
    /**
     * Kept in a field so the Picasso target stays reachable while the image loads, since Picasso
     * holds targets only by weak reference.
     */
    private Target target;
    private boolean hasAvailableActions;
    private boolean canAddEditAttendance;
    private boolean canCheckIn;
    private boolean canGive;
    // Set by a failed giving sync, so that a later permission reload (check-in) keeps Give hidden.
    private boolean givingUnavailable;
    private boolean canSendMassMessage;
    private boolean hasViewableMenuItems;
    private boolean canViewCalendar;
    private boolean canViewGroups;
    private boolean canViewMembers;
    private boolean hasAccessToInteractionsScreens;
    private boolean synced;

    /**
     * Injection happens at construction, so dataService and settings are ready before any
     * lifecycle callback.
     */
    public HomeFragment() {
        SimpleChurchApplication.mComponent.inject(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setup();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new receiver is registered on every resume and unregistered in onPause, so broadcasts
        // sent while paused are not handled here.
        setupBroadcastReceiver();

        if (needsSync) {
            SyncService.start(getActivity());
            Analytics.logView(getActivity(), "Home");
        }

        // Skipped on the first resume after setup, which already loaded the photo; after a pause
        // the photo is fetched again.
        if (needToRefreshImage) {
            needToRefreshImage = false;
            setupProfileButton();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        needsSync = true;

        if (syncListenerReceiver != null) {
            getActivity().unregisterReceiver(syncListenerReceiver);
        }
        // Resetting the count and cancelling the fade make the next sync's progress start from
        // zero on a fully visible container.
        stepCompleted = 0;
        loadingContainer.animate().cancel();

        needToRefreshImage = true;
    }

    private void setup() {
        // Permissions must load first, because the branch below and setupActionButtons and
        // setupRecyclerView read only these cached flags.
        loadPermissions();
        startPendoSession();

        // With no section and no action to show, the screen would be empty, so the user is sent to
        // their own profile and navigation is not built here; handleUserMetaNotification builds it
        // later when the list still has no adapter.
        if (hasViewableMenuItems == false && hasAvailableActions == false) {
            ProfileActivity.launch(getActivity(), settings.getCurrentUserUID(), false);
        } else {
            setupProfileButton();
            loadNavigation();
        }
        View view = getView();

        if (view != null) {
            loadingContainer = view.findViewById(R.id.loadingContainer);
            if (needsSync == false) {
                loadingContainer.setVisibility(View.GONE);
            }
        }
    }

    private void startPendoSession() {
        String prefix = "PE";
        // E.g. church 12 and user 34 give the account id "PE12" and the visitor id "PE12-34".
        String credentialsString = prefix + settings.getChurchId();
        String uniqueVisitorId = credentialsString + "-" + settings.getUserId();
        Pendo.startSession(uniqueVisitorId, credentialsString, null, null);
    }

    private void setupLoadingIndicator() {
        View view = getView();
        if (view == null) {
            return;
        }
        loadingIndicator = loadingContainer.loadingIndicator;
        // The animation restarts from the container's starting point, and the old update listener
        // is removed first so listeners do not pile up across syncs.
        loadingIndicator.setProgress(loadingContainer.startingPoint);
        if (indicatorUpdateListener != null) {
            loadingIndicator.removeUpdateListener(indicatorUpdateListener);
        }
        indicatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    float progress = 0f;

                    if (animation != null && animation.getAnimatedValue() != null) {
                        progress = (float) animation.getAnimatedValue();
                    }
                    // Holds the animation just past its midpoint until every step is counted;
                    // setLoadingIndicatorProgress then resumes it so it plays to the end.
                    if (progress > 0.5f && stepCompleted != maxNumberOfSteps) {
                        loadingIndicator.pauseAnimation();
                    }

                    if (syncErrored == true) {
                        loadingIndicator.pauseAnimation();
                    }

                } catch (Exception e) {
                    Log.e("AnimationUpdate", e.getLocalizedMessage());
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

            }
        };
        loadingIndicator.addAnimatorUpdateListener(indicatorUpdateListener);

        loadingIndicator.playAnimation();
    }

    private void loadNavigation() {
        View view = getView();
        if (view == null) {
            return;
        }

        //load action buttons and sections
        setupActionButtons();
        setupRecyclerView();

        //adjust default layout spacing
        ImageView img = (ImageView) getActivity().findViewById(R.id.logo);
        Button btn = (Button) getActivity().findViewById(R.id.btnProfile);

        view.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removing the listener first makes the adjustment run only on the first
                        // frame after each loadNavigation call.
                        view.getViewTreeObserver().removeOnPreDrawListener(this);
                        int viewHeight = view.getMeasuredHeight();
                        float containersHeight = 0.0f;
                        int numberOfSections = mAdapter.getItemCount();
                        // Heights in dp before conversion: 66 per section row, or 74 when there is
                        // at most one row, plus 68 for the action row if shown, 144 for the
                        // profile area and 6 of padding. Three sections with actions give 198 + 68
                        // + 144 + 6 = 416 dp.
                        float rowHeight = 66.0f;

                        if (numberOfSections <= 1) {
                            rowHeight = 74.0f;
                        }

                        // sections
                        float sectionsHeight = DisplayUtils.convertToDevicePixels(rowHeight * numberOfSections, getActivity());

                        // action buttons
                        float actionsHeight = 0.0f;
                        if (hasAvailableActions) {
                            actionsHeight = DisplayUtils.convertToDevicePixels(68.0f, getActivity());
                        }

                        // profile button
                        float profileHeight = DisplayUtils.convertToDevicePixels(72.0f, getActivity()) * 2;

                        // padding
                        float paddingHeight = DisplayUtils.convertToDevicePixels(6.0f, getActivity());

                        containersHeight = profileHeight + actionsHeight + sectionsHeight + paddingHeight;

                        // Only spare space is shared out: half goes above the logo and half below
                        // the profile button, so content that fills the view keeps the layout's
                        // default margins. E.g. a 1000 px view with 800 px of converted content
                        // gives each margin 100 px.
                        if (containersHeight < viewHeight) {
                            float inBetweenSpace = (viewHeight - containersHeight) / 2;
                            RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) img.getLayoutParams();
                            imgParams.topMargin = (int) inBetweenSpace;
                            img.setLayoutParams(imgParams);

                            RelativeLayout.LayoutParams btnParams = (RelativeLayout.LayoutParams) btn.getLayoutParams();
                            btnParams.bottomMargin = (int) inBetweenSpace;
                            btn.setLayoutParams(btnParams);
                        }

                        return true;
                    }
                }
        );
    }


    private void setupProfileButton() {
        Activity activity = getActivity();
        if (activity == null) return;
        final Button btn = (Button) activity.findViewById(R.id.btnProfile);
        if (btn == null) return;

        enableClickListeners(btn);

        long userId = settings.getCurrentUserUID();

        Uri profilePhoto = settings.getProfilePictureUri(userId);

        final Resources resources = activity.getResources();

        final int padding = (int) DisplayUtils.convertToDevicePixels(4.0f, activity);

         target = new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
                btn.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                btn.setCompoundDrawablePadding(padding);
            }

            // A failed load leaves the button's current drawable unchanged.
            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };

        RequestCreator creator = Picasso.get().load(profilePhoto);
        // Both caches are bypassed so that a changed photo at the same URI is fetched again. The
        // result is cropped to 72 by 72, made circular and set as the button's left drawable with
        // 4 dp padding.
        creator.networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE);

        creator.placeholder(R.drawable.ic_avatar).resize(72, 72).centerCrop().transform(new CircleTransform(profilePhoto.toString(), -1, 1)).into(target);


    }

    private void setupActionButtons() {

        // Settings are reloaded from storage, but the visibility below comes from the flags set by
        // the last loadPermissions call.
        settings.reload(getActivity().getBaseContext());

        LinearLayout layout = (LinearLayout) getActivity().findViewById(R.id.actionsContainer);

        // When no action is allowed, the whole row is hidden and none of these buttons gets a
        // click listener from this method.
        if (hasAvailableActions == false) {
            layout.setVisibility(View.GONE);
            return;
        }

        Button btnAttendance = (Button) getActivity().findViewById(R.id.btnAttendance);
        Button btnCheckIn = (Button) getActivity().findViewById(R.id.btnCheckIn);
        Button btnMassMessage = (Button) getActivity().findViewById(R.id.btnContact);
        Button btnGive = (Button) getActivity().findViewById(R.id.btnGive);
        Button btnProfile = (Button) getActivity().findViewById(R.id.btnProfile);

        enableClickListeners(btnAttendance, btnCheckIn, btnMassMessage, btnGive, btnProfile);

        btnAttendance.setVisibility(canAddEditAttendance ? View.VISIBLE : View.GONE);
        btnCheckIn.setVisibility(canCheckIn ? View.VISIBLE : View.GONE);
        btnMassMessage.setVisibility(canSendMassMessage ? View.VISIBLE : View.GONE);
        btnGive.setVisibility(canGive ? View.VISIBLE : View.GONE);

        layout.setVisibility(View.VISIBLE);
    }

    private void loadPermissions() {

        canAddEditAttendance = settings.canAddEditAttendance();
        canCheckIn = settings.childCheckinSelfEnabled;
        // Give shows only when giving is set up and the last giving sync did not fail.
        canGive = settings.givingIsSetup() && !givingUnavailable;
        canSendMassMessage = settings.canSendMassMessage();
        canViewCalendar = settings.calendarEnabled;
        // Members are viewable with the members permission or with the directory enabled, while
        // groups need the permission itself, so a directory-only user gets Individuals but not
        // Groups.
        canViewMembers = settings.canViewMembers() || settings.directoryEnabled;
        canViewGroups = settings.canViewMembers();
        hasAccessToInteractionsScreens = settings.hasAccessToInteractionsScreens();
        // These two flags decide in setup whether the home screen is shown at all.
        hasAvailableActions = (canAddEditAttendance || canCheckIn || canSendMassMessage || canGive);
        hasViewableMenuItems = (canViewCalendar || canViewGroups || hasAccessToInteractionsScreens || canViewMembers);
    }

    private void setupRecyclerView() {
        Activity activity = getActivity();
        if (activity == null) return;
        RecyclerView recList = (RecyclerView) activity.findViewById(R.id.sectionsList);
        if (recList == null) return;
        recList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        recList.setLayoutManager(llm);

        // Each call makes a new adapter that replaces the earlier one, so rebuilding navigation
        // does not duplicate sections. Sections are added in the fixed order Individuals, Groups,
        // Interactions, Calendar.
        mAdapter = new AppSectionsAdapter(this);

        if (canViewMembers == true) {
            AppSection section = new AppSection();
            // With directory access but no members permission, the section is titled "Directory"
            // instead of the church's term for members.
            section.title = canViewGroups ? settings.getTermForMembers() : "Directory";
            section.iconName = "ic_individuals";
            section.sectionType = AppSection.SectionType.Individuals;
            mAdapter.addSection(section);
        }

        if (canViewGroups == true) {
            AppSection section = new AppSection();
            section.title = settings.getTermForGroups();
            section.iconName = "ic_groups";
            section.sectionType = AppSection.SectionType.Groups;
            mAdapter.addSection(section);
        }

        if (hasAccessToInteractionsScreens == true) {
            AppSection section = new AppSection();
            section.title = settings.getTermFor("Interactions", "Interactions");
            section.iconName = "ic_interactions";
            section.sectionType = AppSection.SectionType.Interactions;
            mAdapter.addSection(section);
        }

        if (canViewCalendar == true) {
            AppSection section = new AppSection();
            section.title = settings.getTermFor("Calendar", "Calendar");
            section.iconName = "ic_calendar";
            section.sectionType = AppSection.SectionType.Calendar;
            mAdapter.addSection(section);
        }

        recList.setAdapter(mAdapter);
        recList.requestLayout();
    }

    private void enableClickListeners(Button... buttons) {
        for (Button btn : buttons) {
            // All buttons share this fragment as listener, and onClick tells them apart by view
            // id.
            btn.setOnClickListener(this);
        }
    }

    private void tbdButtonTapped() {
        ((MainActivity) getActivity()).showMessage("Coming soon!", Toast.LENGTH_SHORT);
    }

    private void attendanceButtonTapped() {
        Analytics.logAction(getActivity(), ACTION_CATEGORY, Analytics.BUTTON_TAP, "Attendance");
        AttendanceActivity.launch(getActivity());
    }

    private void calendarButtonTapped() {
        Analytics.logAction(getActivity(), ACTION_CATEGORY, Analytics.BUTTON_TAP, "Calendar");
        CalendarActivity.launch(getActivity());
    }

    private void checkInButtonTapped() {
        Analytics.logAction(getActivity(), ACTION_CATEGORY, Analytics.BUTTON_TAP, "Check-In");
        CheckInActivity.launch(getActivity());
    }

    private void contactButtonTapped() {
        Analytics.logAction(getActivity(), ACTION_CATEGORY, Analytics.BUTTON_TAP, "Contact");
        MassContactActivity.launch(getActivity());
    }

    private void giveButtonTapped() {
        Analytics.logAction(getActivity(), ACTION_CATEGORY, Analytics.BUTTON_TAP, "Give");
        GiveActivity.launch(getActivity());
    }

    private void groupsButtonTapped() {
        Analytics.logAction(getActivity(), ACTION_CATEGORY, Analytics.BUTTON_TAP, "Groups");
        GroupsActivity.launch(getActivity());
    }

    private void individualsButtonTapped() {
        Analytics.logAction(getActivity(), ACTION_CATEGORY, Analytics.BUTTON_TAP, "Individuals");
        IndividualsActivity.launch(getActivity());
    }

    private void interactionsButtonTapped() {
        Analytics.logAction(getActivity(), ACTION_CATEGORY, Analytics.BUTTON_TAP, "Interactions");
        InteractionsActivity.launch(getActivity());
    }

    private void profileButtonTapped() {
        FragmentActivity activity = getActivity();
        Analytics.logAction(activity, ACTION_CATEGORY, Analytics.BUTTON_TAP, "User Details");
        ProfileActivity.launch(activity, settings.getCurrentUserUID());
    }

    @Override
    public void onClick(View v) {

        // Ids without a case fall to the "Coming soon!" message.
        switch (v.getId()) {
            case R.id.btnAttendance:
                attendanceButtonTapped();
                break;
            case R.id.btnCheckIn:
                checkInButtonTapped();
                break;
            case R.id.btnContact:
                contactButtonTapped();
                break;
            case R.id.btnGive:
                giveButtonTapped();
                break;

            case R.id.btnProfile:
                profileButtonTapped();
                break;

            default:
                tbdButtonTapped();
                break;
        }
    }

    @Override
    public void onSectionTapped(AppSection section) {

        switch (section.sectionType) {

            case Individuals:
                individualsButtonTapped();
                break;

            case Groups:
                groupsButtonTapped();
                break;

            case Interactions:
                interactionsButtonTapped();
                break;

            case Calendar:
                calendarButtonTapped();
                break;

            default:
                tbdButtonTapped();
                break;
        }
    }

    private void hideGivingButton() {
        // If the layout has no Give button, nothing is hidden here, but loadPermissions still
        // keeps canGive false while givingUnavailable is set.
        Activity activity = (MainActivity) getActivity();
        Button btnGive = (Button) activity.findViewById(R.id.btnGive);
        if (btnGive == null) {
            return;
        }
        btnGive.setVisibility(View.GONE);
    }

    private void hideLoadingIndicator() {

        // The text is cleared after 250 ms while the fade below runs.
        loadingContainer.txtLoading.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingContainer.txtLoading.setText("");
            }
        }, 250);

        // A sync that ends without all five steps counted fades over 3000 ms instead of 2000 ms.
        final int animationDuration = (stepCompleted != maxNumberOfSteps) ? 3000 : 2000;

        loadingContainer.animate()
                .alpha(0f)
                .setDuration(animationDuration)
                .setInterpolator(new AccelerateInterpolator()).start();

    }

    private void showLoadingIndicator() {
        // Alpha is reset because hideLoadingIndicator only fades the container and never hides it.
        loadingContainer.setAlpha(1f);
        loadingContainer.setVisibility(View.VISIBLE);
        setupLoadingIndicator();

        loadingContainer.txtLoading.setText(getString(R.string.syncing));
    }

    private void setLoadingIndicatorProgress(boolean success) {
        // A success counts one step and, once the count reaches five with no error, resumes the
        // paused animation to finish. A failure marks the sync as errored and pauses it, and no
        // later success undoes that before the next SYNC_STARTED.
        if (success) {
            stepCompleted++;
            if (loadingIndicator != null && !loadingIndicator.isAnimating() && stepCompleted >= maxNumberOfSteps && syncErrored == false) {
                loadingIndicator.resumeAnimation();
            }
        } else {
            syncErrored = true;
            if (loadingIndicator != null) {
                loadingIndicator.pauseAnimation();
            }
        }
    }

    private void setupBroadcastReceiver() {
        IntentFilter filters = new IntentFilter();
        // Listens for every action SyncService reports; the receiver is not exported, so
        // broadcasts from other apps do not reach it.
        for (String s : SyncService.availableActions()) {
            filters.addAction(s);
        }
        syncListenerReceiver = new SyncListener();
        ContextCompat.registerReceiver(getActivity(), syncListenerReceiver, filters, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    class SyncListener extends BroadcastReceiver {

        /**
         * Set only when the host activity is a MainActivity; it is used for messages and to find
         * the sections list.
         */
        MainActivity parent = null;
        /**
         * A session invalidation only sets this flag; the logout itself waits until SYNC_FINISHED.
         */
        Boolean logoutRequired = false;

        public SyncListener() {
            if (getActivity() instanceof MainActivity) {
                parent = (MainActivity) getActivity();
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (SyncService.SYNC_STARTED.equals(action)) {

                // A new sync clears any earlier error and counts as the first step before the
                // indicator restarts. The count itself is reset only in onPause.
                syncErrored = false;
                setLoadingIndicatorProgress(true);

                showLoadingIndicator();
            } else if (SyncService.SYNC_MESSAGE.equals(action)) {
                messageReceived(intent);
            } else if (SyncService.SYNC_NOTIFICATION_CHECKIN.equals(action)) {
                handleCheckInNotification(intent);
            } else if (SyncService.SYNC_NOTIFICATION_GIVING_INFO.equals(action)) {
                handleGivingInfoNotification(intent);
            } else if (SyncService.SYNC_NOTIFICATION_PEOPLE.equals(action)) {
                handlePeopleNotification(intent);
            } else if (SyncService.SYNC_NOTIFICATION_GROUPS.equals(action)) {
                handleGroupsNotification(intent);
            } else if (SyncService.SYNC_NOTIFICATION_USER_META.equals(action)) {
                handleUserMetaNotification(intent);
            } else if (SyncService.SYNC_SESSION_INVALIDATION.equals(action)) {
                handleSessionInvalidation();
            } else if (SyncService.SYNC_FINISHED.equals(action)) {
                // A requested logout runs before the final step is counted and the indicator
                // fades.
                cleanup();
                setLoadingIndicatorProgress(true);
                hideLoadingIndicator();
            }
        }

        public void cleanup() {
            if (logoutRequired) {
                MainActivity.logout(getActivity(), settings);
            }
            synced = true;
        }

        public void handleGivingInfoNotification(Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) return;
            Boolean success = bundle.getBoolean("success", false);
            // Stored so a later loadPermissions keeps Give hidden, or shows it again after a
            // successful giving sync. Giving results do not advance the step count.
            givingUnavailable = !success;
            if (!success) { // disable giving UI
                hideGivingButton();
                parent.showMessage("Giving currently unavailable - unable to update giving account info.", Toast.LENGTH_LONG);
            }
        }

        public void handleSessionInvalidation() {
            logoutRequired = true;
        }

        public void handleCheckInNotification(Intent intent) {
            // Check-in settings may have changed, so the flags and buttons are rebuilt; this does
            // not advance the step count.
            settings.reload(getActivity().getBaseContext());
            loadPermissions();
            setupActionButtons();
        }

        public void handleUserMetaNotification(Intent intent) {
            Bundle bundle = intent.getExtras();

            if (bundle == null) {
                return;
            }
            Boolean success = bundle.getBoolean("success", false);
            Boolean userPermissionsChanged = bundle.getBoolean("changed", false);
            RecyclerView mRecyclerView = (RecyclerView) parent.findViewById(R.id.sectionsList);

            // && binds before ||, so navigation is rebuilt when permissions changed successfully,
            // or whenever the list has no adapter yet, as after setup opened the profile. E.g.
            // success false with no adapter rebuilds without the warning, yet still marks the step
            // failed below.
            if (success == true && userPermissionsChanged == true || mRecyclerView.getAdapter() == null) {
                loadPermissions();
                loadNavigation();
            } else if (success == false) {
                parent.showMessage("Unable to update account permissions - some features might not be available.", Toast.LENGTH_LONG);
                syncErrored = true;
            }

            // Counts this step, or on failure pauses the indicator.
            setLoadingIndicatorProgress(success);
        }

        public void handlePeopleNotification(Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) return;
            Boolean success = bundle.getBoolean("success", false);
            if (!success) {
                parent.showMessage("Unable to sync all People", Toast.LENGTH_LONG);
            }
            // On failure a warning is shown, and then the step is counted or the sync is marked as
            // errored.
            setLoadingIndicatorProgress(success);
        }

        public void handleGroupsNotification(Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) return;
            Boolean success = bundle.getBoolean("success", false);
            if (!success) {
                parent.showMessage("Unable to sync all Groups", Toast.LENGTH_LONG);
            }
            // Same handling as people: a warning on failure, then the step is counted or the sync
            // is marked as errored.
            setLoadingIndicatorProgress(success);
        }

        public void messageReceived(Intent intent) {
            // Progress text from the sync is only logged and never shown in the loading container.
            String msg = intent.getStringExtra("msg");
            Logging.d(msg);
        }
    }
}

/*
 * Shows one person's profile. The launching intent supplies uid, an optional fid, a photo
 * permission flag and optional avatar JPEG bytes. loadPersonDetails fetches the Member through
 * DataService, using the family call when fid is above 0. memberProfileLoaded then builds a
 * Visibility from the member's active groups and the current user's group ids, and displayUserInfo
 * fills either the family header or the plain profile header plus the details RecyclerView.
 * Address, birth date, phone and email are shown only when the member's per-field visibility and
 * the directory-field settings allow it, and the current user always sees their own. The static
 * contact helpers apply the same rules when building a contacts-insert intent.
 */
package com.norrevex.simplechurch.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.NetworkOnMainThreadException;
import android.provider.ContactsContract;
import android.transition.Fade;
import android.transition.Transition;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norrevex.simplechurch.R;
import com.norrevex.simplechurch.SimpleChurchApplication;
import com.norrevex.simplechurch.data.Member;
import com.norrevex.simplechurch.data.MemberGroup;
import com.norrevex.simplechurch.data.MemberVisibility;
import com.norrevex.simplechurch.db.Group;
import com.norrevex.simplechurch.db.GroupPersonJoin;
import com.norrevex.simplechurch.db.GroupWithLeaders;
import com.norrevex.simplechurch.model.PeopleViewModel;
import com.norrevex.simplechurch.repository.GroupRepository;
import com.norrevex.simplechurch.service.AllowedFields;
import com.norrevex.simplechurch.service.Analytics;
import com.norrevex.simplechurch.service.DataService;
import com.norrevex.simplechurch.service.Settings;
import com.norrevex.simplechurch.service.SyncService;
import com.norrevex.simplechurch.service.Visibility;
import com.norrevex.simplechurch.util.DateUtils;
import com.norrevex.simplechurch.util.DisplayUtils;
import com.norrevex.simplechurch.util.Logging;
import com.norrevex.simplechurch.util.StringUtils;
import com.norrevex.simplechurch.widget.CircleTransform;
import com.norrevex.simplechurch.widget.IndividualDetailElement;
import com.norrevex.simplechurch.widget.IndividualDetailItemDecoration;
import com.norrevex.simplechurch.widget.IndividualDetailsAdapter;
import com.norrevex.simplechurch.widget.ReactiveHeader;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import kotlin.Pair;

import okhttp3.Call;

/**
 * Screen for a single member. It also receives the add-contact callback from the detail rows and
 * forwards it to the static contact builder.
 */
public class IndividualDetailActivity
        extends BaseActivity
        implements IndividualDetailElement.OnAddContactClickListener {

    /**
     * Request started by loadPersonDetails. The success and failure callbacks check it so they can
     * drop results that arrive after it was cancelled.
     */
    private Call mCall;
    /**
     * Read from the intent in loadData. A value of 0 means no person was passed, and the activity
     * finishes immediately.
     */
    private long uid;
    /**
     * Read from the intent and left at 0 when the extra is absent. Any value above 0 makes
     * loadPersonDetails use the family-aware request instead of the plain member request.
     */
    private long fid;
    /**
     * Gates both avatar taps and the network avatar load. When false, the avatar always shows the
     * placeholder drawable.
     */
    boolean permissionToViewPhoto = false;
    PeopleViewModel viewModel;
    @Inject Settings settings;
    @Inject GroupRepository groupRepository;
    @Inject DataService dataService;
    /**
     * Stays null until the first successful load. onResume uses that null to decide whether to
     * fetch, and the tap handlers use it to ignore input before data arrives.
     */
    private Member memberData;
    private RecyclerView mRecyclerView;
    private IndividualDetailsAdapter mAdapter;
    private Toolbar toolbar;
    /**
     * Decoded from the "image" extra. When non-null it turns on the shared-element transitions and
     * stops displayUserInfo from requesting the avatar itself.
     */
    private Bitmap avatarBitmap;
    private ProgressBar progressBar;
    private Target target;
    /**
     * Built in memberProfileLoaded, so it is null before the first load. addToContactsTapped
     * refuses to run for another user while it is still null.
     */
    private Visibility vis;
    private ImageView avatar;
    /**
     * These views are rebound each time setupFamilyHeader or setupNonFamilyHeader runs, so they
     * always point into whichever header is currently visible.
     */
    TextView fullName, name, age, gender;
    private TextView deceased;
    private Button btnAddress;
    Button editButton;
    FloatingActionButton fab;
    private ImageView familyBackground;
    private Call familyCall;
    /**
     * Kept so its observers can be removed before a new query is observed. Without this, repeated
     * loads would stack observers that each call displayUserInfo.
     */
    private LiveData<List<GroupWithLeaders>> groupsWithLeaders;
    /**
     * Handled the same way as groupsWithLeaders: the old observers are removed before the new
     * LiveData is observed.
     */
    private LiveData<Pair<List<Group>, List<GroupPersonJoin>>> groupsAndJoins;
    /**
     * Holds a strong reference to the contact-photo Target while Picasso loads it, because Picasso
     * keeps only weak references to Targets. Both callbacks clear it.
     */
    private static Target contactPhotoTarget;
    /**
     * The header view that is currently visible, either the family header or the profile header.
     */
    View header;

    /**
     * Short form of launch with no transition options and no avatar bytes. The full overload then
     * builds a default scene transition.
     */
    public static void launch(final Activity activity, Long uid, Long fid, boolean permissionToViewPhoto) {
        launch(activity, uid, fid, null, null, permissionToViewPhoto);
    }

    /**
     * Starts this screen. The fid extra is written only when fid is non-null, so the activity
     * otherwise reads the default 0. Avatar bytes are optional and, when present, drive the
     * shared-element transition and the reveal animation.
     */
    public static void launch(
            final Activity activity,
            Long uid,
            Long fid,
            ActivityOptionsCompat options,
            final byte[] avatarByteArray,
            boolean permissionToViewPhoto) {

        Intent intent = new Intent(activity, IndividualDetailActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("permissionToViewPhoto", permissionToViewPhoto);
        if (fid != null) {
            intent.putExtra("fid", fid);
        }

        if (avatarByteArray != null) {
            intent.putExtra("image", avatarByteArray);
        }
        // With no options from the caller, the screen still opens with a plain scene transition.
        if (options == null) {
            options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity);
        }
        // If starting with the options bundle throws NoSuchMethodError, the activity is started
        // again without options.
        try {
            activity.startActivity(intent, options.toBundle());
        } catch (NoSuchMethodError nsme) {
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individual_detail);
        // Injection must happen before the next lines read settings, and before loadData reads the
        // profile picture URI.
        SimpleChurchApplication.mComponent.inject(this);

        viewModel = new PeopleViewModel(this.getApplication());
        // The caller can override whether all members are viewable. Without the extra, the value
        // falls back to the stored setting.
        boolean overrideCanViewAllMembers =
                getIntent().getBooleanExtra("overrideCanViewAllMembers", this.settings.canViewAllMembers());
        viewModel.setCanViewAllMembers(overrideCanViewAllMembers);

        // No header has been bound yet at this point, so avatar is still null and loadData only
        // reads the intent and decodes the passed bitmap.
        loadData();

        // These fall back to the generic toolbar, details and progressCircle ids until a header
        // setup binds the family or profile views.
        setupToolbar();
        setupRecyclerView();
    }

    /**
     * Compresses to JPEG at quality 100 and returns the bytes. The contact photo row uses this.
     */
    public static byte[] bitmapToByteArray(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A first visit has no data yet and triggers a fetch. Later resumes only clear the
        // spinner.
        if (this.memberData == null) {
            loadPersonDetails();
        } else {
            hideLoadingIndicator();
        }
        Analytics.logView(this, "Person Details");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the action bar background and detaches the toolbar before cancelling the pending
        // requests.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(null);
        }
        setSupportActionBar(null);
        // Any NetworkOnMainThreadException from cancel is printed, and finally nulls the field
        // whether or not cancel succeeded.
        if (mCall != null && !mCall.isCanceled()) {
            try {
                mCall.cancel();
            } catch (NetworkOnMainThreadException ntm) {
                ntm.printStackTrace();
            } finally {
                mCall = null;
            }
        }
        if (familyCall != null && !familyCall.isCanceled()) {
            try {
                familyCall.cancel();
            } catch (NetworkOnMainThreadException ntm) {
                ntm.printStackTrace();
            } finally {
                familyCall = null;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Same cancellation as onDestroy, done on every pause. A paused screen therefore keeps no
        // request running, and onRestart starts a new one.
        if (mCall != null && !mCall.isCanceled()) {
            try {
                mCall.cancel();
            } catch (NetworkOnMainThreadException ntm) {
                ntm.printStackTrace();
            } finally {
                mCall = null;
            }
        }
        if (familyCall != null && !familyCall.isCanceled()) {
            try {
                familyCall.cancel();
            } catch (NetworkOnMainThreadException ntm) {
                ntm.printStackTrace();
            } finally {
                familyCall = null;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Request 903 comes from the avatar taps. It carries a saved image path in "IMAGE".
            // There is no break, so it continues into default and reloads details after updating
            // the avatar. Any other code, such as 908 from the edit screen, only reloads.
            case 903:
                String imagePath = data.getStringExtra("IMAGE");
                personAvatarUpdated(imagePath);
            default:
                loadPersonDetails();
                break;
        }
    }

    /**
     * Switches to the family layout: hides the profile header and binds every view field to its
     * family_ counterpart. Toolbar and list setup run again because the view fields have changed.
     */
    private void setupFamilyHeader() {
        findViewById(R.id.profile_header).setVisibility(View.GONE);
        header = findViewById(R.id.family_header);
        header.setVisibility(View.VISIBLE);

        editButton = findViewById(R.id.family_edit_button);

        avatar = findViewById(R.id.family_profile_image_circle);
        // Taps open the image screen only when photo viewing is permitted.
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(permissionToViewPhoto) {
                    imgAvatarTapped(v);
                }
            }
        });

        fab = findViewById(R.id.camera_icon);
        familyBackground = findViewById(R.id.family_image);

        name = findViewById(R.id.family_name);
        fullName = findViewById(R.id.family_full_name);
        age = findViewById(R.id.family_age);
        gender = findViewById(R.id.family_gender);

        progressBar = findViewById(R.id.family_progressCircle);

        mRecyclerView = findViewById(R.id.family_details);

        toolbar = findViewById(R.id.family_toolbar);

        deceased = findViewById(R.id.family_deceased);
        // Both headers look up the same btnAddress id.
        btnAddress = findViewById(R.id.btnAddress);

        setupToolbar();
        setupRecyclerView();
    }

    /**
     * Switches to the plain profile layout. fab and familyBackground are not rebound here and keep
     * whatever values they had before.
     */
    private void setupNonFamilyHeader() {
        findViewById(R.id.family_header).setVisibility(View.GONE);
        header = findViewById(R.id.profile_header);
        header.setVisibility(View.VISIBLE);

        editButton = findViewById(R.id.edit_button);

        avatar = findViewById(R.id.profile_image_circle);
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(permissionToViewPhoto) {
                    imgAvatarTapped(v);
                }
            }
        });
        name = findViewById(R.id.name);
        fullName = findViewById(R.id.full_name);
        age = findViewById(R.id.age);
        gender = findViewById(R.id.gender);
        mRecyclerView = findViewById(R.id.details);

        progressBar = findViewById(R.id.progressCircle);

        deceased = findViewById(R.id.deceased);
        btnAddress = findViewById(R.id.btnAddress);

        setupToolbar();
        setupRecyclerView();
    }

    /**
     * Tints the spinner and attaches a new IndividualDetailsAdapter on every call. Any member data
     * set on the previous adapter is discarded, which is why displayUserInfo sets the member after
     * setting up the header.
     */
    private void setupRecyclerView() {
        if (this.progressBar == null) {
            this.progressBar = findViewById(R.id.progressCircle);
        }
        if (this.progressBar != null) {
            // SRC_IN replaces the spinner's own color with secondaryColor while keeping its shape.
            int secondaryColor = getResources().getColor(R.color.secondaryColor);
            this.progressBar.getIndeterminateDrawable().setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
        }

        if (mRecyclerView == null) {
            mRecyclerView = findViewById(R.id.details);
        }
        if (mRecyclerView != null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mAdapter = new IndividualDetailsAdapter(this, settings);
            mRecyclerView.setAdapter(mAdapter);
            // The decoration count guards against stacking a second decoration and a second layout
            // listener when the header is set up again on the same RecyclerView.
            if (mRecyclerView.getItemDecorationCount() == 0) {
                mRecyclerView.addItemDecoration(new IndividualDetailItemDecoration());
                mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int old) {
                        // The listener removes itself, so setupTransitions runs only once, on the
                        // first layout of this RecyclerView.
                        view.removeOnLayoutChangeListener(this);
                        setupTransitions();
                        return;
                    }
                });
            }
        }
    }

    /**
     * Uses the header's toolbar when one is bound, otherwise the generic toolbar id. The title is
     * set to a single space so no title text shows.
     */
    private void setupToolbar() {
        if (this.toolbar == null) {
            this.toolbar = findViewById(R.id.toolbar);
        }
        if (this.toolbar != null) {
            this.toolbar.setNavigationIcon(R.drawable.circle_back_button);
            this.toolbar.setTitle(" ");
            setSupportActionBar(this.toolbar);
        }
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setTitle(" ");
            // Enables the back arrow. Its tap arrives as android.R.id.home in
            // onOptionsItemSelected.
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setDisplayShowHomeEnabled(true);
        }
    }

    private void setupTransitions() {
        // Without a passed-in avatar image, show the details directly.
        if (avatarBitmap == null) {
            mRecyclerView.setVisibility(View.VISIBLE);
            return;
        }

        // The window fades in, and the details are revealed only after the shared avatar finishes
        // moving into place.
        getWindow().setEnterTransition(new Fade());
        getWindow().getSharedElementEnterTransition().addListener(new Transition.TransitionListener() {
            // Set per listener so that a cancelled enter transition skips the reveal.
            Boolean cancelled = false;

            @Override
            public void onTransitionStart(Transition transition) {

            }

            @Override
            public void onTransitionEnd(Transition transition) {
                if (!cancelled) animateDetailsReveal();
            }

            @Override
            public void onTransitionCancel(Transition transition) {
                cancelled = true;
            }

            @Override
            public void onTransitionPause(Transition transition) {

            }

            @Override
            public void onTransitionResume(Transition transition) {

            }
        });
        // 100 * 3 gives 300 ms. The shared avatar waits 300 ms on return while the details circle
        // closes over the same 300 ms.
        getWindow().getSharedElementReturnTransition().setStartDelay(100 * 3L);
        Transition returnTransition = getWindow().getReturnTransition();
        returnTransition.setDuration(100 * 3);
        returnTransition.addListener(new Transition.TransitionListener() {
            Boolean cancelled = false;

            @Override
            public void onTransitionStart(Transition transition) {
                // The details are hidden as soon as the return transition starts, unless it was
                // cancelled.
                if (!cancelled) animateDetailsHide();
            }

            @Override
            public void onTransitionEnd(Transition transition) {

            }

            @Override
            public void onTransitionCancel(Transition transition) {
                cancelled = true;
            }

            @Override
            public void onTransitionPause(Transition transition) {

            }

            @Override
            public void onTransitionResume(Transition transition) {

            }
        });
    }

    /**
     * Shrinks the details to nothing with a circular reveal centred on the avatar. For example, an
     * avatar at screen position (40, 200) with size 82×82 gives a centre of (81, 241). The radius
     * runs from the list width down to 0.
     */
    private void animateDetailsHide() {
        if (avatar == null) return;

        int[] loc = new int[2];
        avatar.getLocationOnScreen(loc);
        int circCenterX = loc[0] + avatar.getWidth() / 2;
        int circCenterY = loc[1] + avatar.getHeight() / 2;

        int radius = mRecyclerView.getWidth();
        Animator animator = ViewAnimationUtils.createCircularReveal(mRecyclerView, circCenterX, circCenterY, radius, 0.0f);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The spinner is cleared at the start so it does not show during the exit.
                hideLoadingIndicator();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Setting INVISIBLE at the end keeps the list hidden once the circle has closed.
                mRecyclerView.setVisibility(View.INVISIBLE);
            }
        });
        animator.setDuration(100 * 3);
        animator.start();
    }

    private boolean areAnimationsEnabled() {
        // Reads the global animator duration scale, defaulting to 1.0 when it is unset. A scale of
        // 0 means animations are turned off.
        return android.provider.Settings.Global.getFloat(getContentResolver(), android.provider.Settings.Global.ANIMATOR_DURATION_SCALE, 1.0f) != 0f;
    }

    /**
     * Grows a circle from the avatar's centre over 300 ms. Using max(width, height), for example
     * 1600 for a 1080×1600 list, makes the circle cover the whole list. It expects a header setup
     * to have bound avatar and mRecyclerView already.
     */
    private void animateDetailsReveal() {
        int[] loc = new int[2];
        avatar.getLocationOnScreen(loc);
        int circCenterX = loc[0] + avatar.getWidth() / 2;
        int circCenterY = loc[1] + avatar.getHeight() / 2;

        int radius = Math.max(mRecyclerView.getWidth(), mRecyclerView.getHeight());
        // A circular reveal cannot start on a detached view, so in that case the list is simply
        // made visible.
        if (ViewCompat.isAttachedToWindow(mRecyclerView)) {
            Animator animator = ViewAnimationUtils.createCircularReveal(mRecyclerView, circCenterX, circCenterY, 0, radius);
            mRecyclerView.setVisibility(View.VISIBLE);
            animator.setDuration(100 * 3);
            animator.start();
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void loadData() {
        Intent intent = getIntent();
        uid = intent.getLongExtra("uid", 0);
        fid = intent.getLongExtra("fid", 0);
        permissionToViewPhoto = getIntent().getBooleanExtra("permissionToViewPhoto", false);
        // The missing-uid check comes first, so no image work happens for a screen that is about
        // to close.
        if (uid == 0) {
            // invalid data passed to activity
            finish();
            return;
        }
        byte[] avatarByteArray = intent.getByteArrayExtra("image");
        avatarBitmap = null;
        if (avatarByteArray != null) {
            avatarBitmap = BitmapFactory.decodeByteArray(avatarByteArray, 0, avatarByteArray.length);
        }
        // Uses a 1 dp white border for the circular crop. The thumbnail URI string serves as the
        // transform's key.
        int borderWidth = (int)DisplayUtils.convertToDevicePixels(1, this);
        int borderColor = getResources().getColor(android.R.color.white);
        Uri imagePath = settings.getProfilePictureUri(uid, "thumb");

        CircleTransform transform = new CircleTransform(imagePath.toString(), borderColor, borderWidth);

        // avatar is null until a header is bound. Once it is bound, a passed bitmap is cropped at
        // once; otherwise the placeholder shows only while no member data exists.
        if (this.avatar != null) {
            if (avatarBitmap != null) {
                this.avatar.setImageBitmap(transform.transform(avatarBitmap));
            } else if (memberData == null) {
                Picasso.get()
                        .load(R.drawable.ic_avatar_large)
                        .transform(transform)
                        .into(this.avatar);
            }
        }
    }

    /**
     * Loads the full-size profile picture into the current header's avatar and loads the family
     * photo into the family background. purgeCache is true only after the user saved a new image.
     */
    private void loadPersonAvatar(boolean purgeCache) {

        int borderWidth = (int)DisplayUtils.convertToDevicePixels(1, this);
        int borderColor = getResources().getColor(android.R.color.white);
        Uri imagePath = this.settings.getProfilePictureUri(uid);

        if (purgeCache) {
            // Removes Picasso's in-memory copy for this URI so a newly saved picture cannot be
            // served from memory.
            Picasso.get().invalidate(imagePath);
        }
        Log.d("PROFILE_IMAGE", imagePath.toString());
        Picasso picasso = Picasso.get();

        CircleTransform transform = new CircleTransform(imagePath.toString(), borderColor, borderWidth);
        if(permissionToViewPhoto) {
            // A network load happens while data is still missing, when the member has a picture,
            // or after a save, even if hasPicture is stale. NO_CACHE on both policies skips cached
            // copies, and the result is cropped to 82×82 and circled.
            if(this.memberData == null || this.memberData.hasPicture || purgeCache) {
                picasso.load(imagePath)
                        .placeholder(R.drawable.ic_avatar_large)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .resize(82, 82)
                        .centerCrop()
                        .transform(transform)
                        .into(this.avatar);
            } else{
                picasso.load(R.drawable.ic_avatar_large)
                        .transform(transform)
                        .into(this.avatar);
            }
        } else {
            picasso.load(R.drawable.ic_avatar_large)
                    .transform(transform)
                    .into(this.avatar);
        }
        // Only a fid above 0 loads the family photo, cropped to 1280×720. Otherwise any family
        // background is cleared.
        if(this.memberData != null && this.memberData.fid != null && this.memberData.fid > 0) {
            if(this.familyBackground != null) {
                picasso.load(this.settings.getFamilyPictureUri(this.memberData.fid))
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .centerCrop()
                        .resize(1280, 720)
                        .into(this.familyBackground);
            }
        } else if (this.familyBackground != null) {
            this.familyBackground.setBackground(null);
        }
    }

    /**
     * Loads the full details associated with the user being shown in this Activity.
     */
    private void loadPersonDetails() {
        // The spinner stays up until memberProfileLoaded, displayUserInfo or onLoadingFailed hides
        // it.
        showLoadingIndicator();
        if(fid > 0) {
            this.mCall = this.dataService.tryPersonFamilyMux(this.uid, this.fid, new DataService.ResponseHandler<Member>() {
                @Override
                public void onResponseFailure(String e, Exception ex) {
                    // In this path every response failure shows the failure dialog.
                    runOnUiThread(IndividualDetailActivity.this::onLoadingFailed);
                }
                @Override
                public void onRequestFailure(Call call, Exception e) {
                    // A call cancelled on leaving the screen is not a failure.
                    if (!call.isCanceled()) {
                        runOnUiThread(IndividualDetailActivity.this::onLoadingFailed);
                    }
                }
                @Override
                public void onSuccess(final Member member) {
                    // Results for a cancelled request are dropped before any work is done.
                    if ((IndividualDetailActivity.this.mCall != null) && (IndividualDetailActivity.this.mCall.isCanceled())) {
                        return;
                    }
                    // The current user's group ids are read before posting to the UI thread and
                    // are passed along for the Visibility check.
                    final List<Long> userGroupIds = groupRepository.loadAllGroupGids();

                    IndividualDetailActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            memberProfileLoaded(member, userGroupIds);
                        }
                    });
                }
            });
        } else {
            this.mCall = this.dataService.getMember(this.uid, new DataService.ResponseHandler<Member>() {
                @Override
                public void onSuccess(final Member member) {
                    if ((IndividualDetailActivity.this.mCall != null) && (IndividualDetailActivity.this.mCall.isCanceled())) {
                        return;
                    }
                    final List<Long> userGroupIds = groupRepository.loadAllGroupGids();
                    IndividualDetailActivity.this.runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                memberProfileLoaded(member, userGroupIds);
                            }
                        });
                }

                @Override
                public void onRequestFailure(Call call, final Exception e) {
                    // A cancelled request ends quietly. Other request failures are logged and then
                    // reported to the user.
                    if (call.isCanceled()) {
                        return;
                    }
                    IndividualDetailActivity.this.runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                e.printStackTrace();
                                Logging.logException(e);
                                onLoadingFailed();
                            }
                        });
                    }

                @Override
                public void onResponseFailure(final String e, Exception ex) {
                    if ((IndividualDetailActivity.this.mCall != null) && (IndividualDetailActivity.this.mCall.isCanceled())) {
                        return;
                    }
                    IndividualDetailActivity.this.runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                Logging.d(e);
                                onLoadingFailed();
                            }
                        });
                }
            });
        }
    }

    /**
     * Shows an error dialog whose callback finishes the activity. The same callback is passed in
     * both callback positions of showDialog.
     */
    private void onLoadingFailed() {
        MaterialDialog.SingleButtonCallback buttonCallback = new MaterialDialog.SingleButtonCallback() {
            public void onClick(MaterialDialog dialog, DialogAction which) {
                IndividualDetailActivity.this.finish();
            }
        };
        IndividualDetailActivity.this.showDialog("Oops", "We're sorry - there was a problem establishing a connection. Please try again in a minute.", buttonCallback, buttonCallback);
        IndividualDetailActivity.this.hideLoadingIndicator();
    }

    /**
     * Called when the Member object has been retrieved and loaded from the server so that it can be used
     * to update the UI with the user's details to be displayed.
     */
    private void memberProfileLoaded(final Member person, List<Long> userGroupIds) {
        // Stored before anything else because displayUserInfo reads memberData as well as person.
        this.memberData = person;

        // Only groups flagged mgActive count toward visibility and the group list.
        final List<MemberGroup> groups = new ArrayList<>();
        for (MemberGroup group : person.groups) {
            if (group.mgActive) {
                groups.add(group);
            }
        }
        vis = new Visibility(groups, userGroupIds, settings);


        // Any previous group query stops notifying before a new one is observed.
        if (groupsWithLeaders != null) {
            groupsWithLeaders.removeObservers(this);
        }
        // With no active groups, the profile is shown at once. Otherwise display waits for the
        // group query and runs again on every change it emits.
        if (groups.isEmpty()) {
            displayUserInfo(person, Collections.emptyList());
        } else {
            int[] groupIds = new int[groups.size()];
            for (int i = 0; i < groups.size(); i++) {
                // gid is narrowed to int for the query.
                groupIds[i] = (int)groups.get(i).gid;
            }

            groupsWithLeaders = groupRepository.loadSpecifiedGroupsWithLeaders(groupIds);
            groupsWithLeaders.observe(this, new Observer<List<GroupWithLeaders>>() {
                @Override
                public void onChanged(List<GroupWithLeaders> groupsList) {
                    final List<GroupWithLeaders> results = new ArrayList<>();
                    for (GroupWithLeaders groupWithLeader: groupsList) {
                        // The directory group is left out of the shown groups. For example, active
                        // gids 12 and 40 with directoryID 40 pass only group 12.
                        if (groupWithLeader.getGroup().getGid() != settings.directoryID) {
                            results.add(groupWithLeader);
                        }
                    }
                    displayUserInfo(person, results);
                }
            });
        }
    }

    /**
     * Binds the loaded member to the header and the list. It can run several times per load
     * because the group LiveData may emit more than once.
     */
    private void displayUserInfo(Member person, List<GroupWithLeaders> groups) {
        boolean isCurrentUser = this.settings.getCurrentUserUID() == this.uid;

        // memberData is the same object as person here. A null or non-positive fid selects the
        // plain profile header; any other value selects the family header.
        if (memberData.fid == null || person.fid <= 0) {
            setupNonFamilyHeader();
        } else {
            setupFamilyHeader();
        }

        // This must come after the header setup, because that setup replaces mAdapter.
        mAdapter.setMemberForIndividualActivity(person, groups);
        if (groupsAndJoins != null) {
            groupsAndJoins.removeObservers(this);
        }
        // Only in VIEW mode does the adapter receive all groups plus a map from each userId to its
        // groupIds. For example, joins (5,1), (5,3) and (7,1) become {5: [1, 3], 7: [1]}.
        if (mAdapter.displayType == IndividualDetailsAdapter.DisplayType.VIEW) {
            groupsAndJoins = viewModel.getGroupsAndAllGroupPersonJoins();
            groupsAndJoins.observe(this, new Observer<Pair<List<Group>, List<GroupPersonJoin>>>() {
                @Override
                public void onChanged(Pair<List<Group>, List<GroupPersonJoin>> data) {
                    final List<Long> groupIds = new ArrayList<>(data.getFirst().size());
                    for(Group group: data.getFirst())
                        groupIds.add(group.getGid());

                    final Map<Long, List<Long>> usersGroupIds = new HashMap<>();
                    for (GroupPersonJoin groupPersonJoin: data.getSecond()) {
                        List<Long> userGroupIds = usersGroupIds.get(groupPersonJoin.userId);
                        if (userGroupIds == null) {
                            userGroupIds = new ArrayList<>();
                        }
                        userGroupIds.add(groupPersonJoin.groupId);
                        usersGroupIds.put(groupPersonJoin.userId, userGroupIds);
                    }
                    mAdapter.setGroups(groups, groupIds, usersGroupIds);
                }
            });
        }

        if(this.fab != null) {
            // INVISIBLE keeps the camera button's space in the layout when the member's picture
            // cannot be edited.
            this.fab.setVisibility(person.canEditPicture ? View.VISIBLE : View.INVISIBLE);
            this.fab.setEnabled(person.canEditPicture ? true : false);
        }
        this.editButton.setVisibility(this.memberData.canEdit ? View.VISIBLE : View.INVISIBLE);


        this.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editButtonTapped();
            }
        });

        this.name.setText(this.memberData.getPreferredName());

        // The formal name is shown when it is non-empty and differs from the preferred name.
        // Otherwise the plain full name is shown if the member asks for it, and the field is
        // hidden when neither applies.
        if (!this.memberData.getPreferredName().equals(person.formalFullName) && person.formalFullName != null && !person.formalFullName.isEmpty()) {
            this.fullName.setVisibility(View.VISIBLE);
            this.fullName.setText(this.memberData.formalFullName);
        } else if (person.shouldShowFullName()) {
            this.fullName.setVisibility(View.VISIBLE);
            this.fullName.setText(this.memberData.getFullName());
        } else {
            this.fullName.setVisibility(View.GONE);
        }

        this.age.setText(getBirthAndAgeInfo(this.memberData, settings, vis, isCurrentUser));

        String genderString;
        // male is 1 for "Male", 0 for "Female", and any other value leaves the field blank.
        if (this.memberData.male == 1) {
            genderString = "Male";
        } else {
            if (this.memberData.male == 0) {
                genderString = "Female";
            } else {
                genderString = "";
            }
        }
        this.gender.setText(genderString);

        if (this.btnAddress != null) {
            String address = person.getCurrentAddress();
            // A missing visibility object is replaced with a default one so the field lookups
            // below cannot hit null.
            if (person.memberVisibility == null) {
                person.memberVisibility = new MemberVisibility();
            }
            boolean showHomeAddress = false;

            // The address is shown only when it is non-empty and allowed for this viewer.
            // Otherwise the button is made INVISIBLE, which keeps the header height unchanged.
            if (StringUtils.notNullOrEmpty(address)) {
                showHomeAddress = canViewAndDirFieldAllowed(
                        this.memberData.memberVisibility.address, AllowedFields.ADDRESS, vis, settings, isCurrentUser);
            }

            if (showHomeAddress) {
                this.btnAddress.setText(address);
                this.btnAddress.setVisibility(View.VISIBLE);
            } else {
                this.btnAddress.setVisibility(View.INVISIBLE);
            }
        }

        // A bitmap passed in by the caller is already showing, so the avatar is requested here
        // only when none was passed.
        if (this.avatarBitmap == null) {
            loadPersonAvatar(false);
        }
        animateProfileImage();

        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setTitle(" ");
        }

        // Rebuilds the options menu now that member data exists.
        invalidateOptionsMenu();

        hideLoadingIndicator();
    }

    /**
     * Builds the birth/age line. Age is computed only when a formatted MM/dd date came back. The
     * current user gets the full birthday form. For anyone else, a viewable birth date with the
     * "age" directory field and a visible age gives "03/14 (42 yrs)", upgraded to the full form
     * when the birth date is also visible. Without the age directory field, a visible birth date
     * gives "March 14". If the birth date is not viewable, a visible age gives "42 yrs". When no
     * branch applies, the MM/dd string is returned.
     */
    public String getBirthAndAgeInfo(Member person, Settings settings, Visibility vis, boolean isCurrentUser) {
        long age = -1;
        String fmtBirthDate = DateUtils.getFormattedDate(person.dateBirth, "MM/dd");
        if (!fmtBirthDate.equals("")) {
            age = person.getAge();
        }
        String ageAndBdate = fmtBirthDate;
        if (age > -1) {
            if (isCurrentUser) {
                // this is the current user, just show birthday and a formatted birthdate
                ageAndBdate = IndividualDetailElement.birthdayAndBirthDate(person, age);
            } else {
                if (person.memberVisibility == null) {
                    person.memberVisibility = new MemberVisibility();
                }
                // The four-argument overload treats the viewer as not the current user, so the
                // group and directory checks apply.
                boolean canViewDoB = canViewAndDirFieldAllowed(
                        this.memberData.memberVisibility.dateBirth, AllowedFields.DATE_BIRTH, vis, settings);
                if (canViewDoB) {
                    if (settings.canViewDirectoryField("age")) {
                        if (vis.showField(person.memberVisibility.age)) {
                            // Locale.US keeps the digits in ASCII regardless of the device
                            // language.
                            ageAndBdate = String.format(Locale.US, "%s (%d yrs)", fmtBirthDate, age);
                            if (vis.showField(person.memberVisibility.dateBirth)) {
                                ageAndBdate = IndividualDetailElement.birthdayAndBirthDate(person, age);
                            }
                        }
                    } else {
                        if (vis.showField(person.memberVisibility.dateBirth)) {
                            ageAndBdate = DateUtils.getFormattedDate(person.dateBirth, "MMMM d");
                        }
                    }
                } else {
                    if (vis.showField(person.memberVisibility.age)) {
                        ageAndBdate = String.format(Locale.US, "%d yrs", age);
                    }
                }
            }
        }
        return ageAndBdate;
    }

    private void animateProfileImage() {
        // Reload the avatar so the latest image is shown, then reveal the details.
        loadPersonAvatar(false);
        animateDetailsReveal();
    }

    /**
     * Clears the passed-in bitmap so later displays load from the server, starts a sync, and
     * reloads the avatar past every cache.
     */
    private void personAvatarUpdated(String imagePath) {
        Log.d("IMAGE SAVED", imagePath);
        this.avatarBitmap = null;
        SyncService.start(this);
        loadPersonAvatar(true);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Finishing after the transition plays the return animation set up in
            // setupTransitions.
            supportFinishAfterTransition();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void addressButtonTapped(View view) {
        if (this.memberData == null) return;
        // Builds a maps search URL from the URI-encoded full address and opens it with a VIEW
        // intent.
        String searchValue = "http://maps.google.com/maps?q=" + Uri.encode(this.memberData.getFullAddress(false));
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(searchValue));
        startActivity(intent);
    }

    /**
     * Hands the current member, Visibility and uid to the static contact builder.
     */
    @Override
    public void onAddContactClicked() {
        IndividualDetailActivity.addToContactsTapped(this, settings, memberData, vis, uid);
    }

    /**
     * Builds a contact, with a photo when allowed. The photo is requested only when the member has
     * one and the PHOTO directory field is enabled. In both the photo and no-photo paths,
     * addNonPhotoRows runs exactly once to open the insert screen.
     */
    public static void addToContactsTapped(
            Context context, Settings settings, Member person, Visibility vis, final long uid) {
        // nothing to add without member data, or without visibility info for another user
        if (person == null || (settings.getCurrentUserUID() != uid && vis == null)) {
            return;
        }
        final ContentValues row = new ContentValues();
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                // The static reference is cleared first so the finished Target can be collected.
                contactPhotoTarget = null;
                row.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
                // The 256×256 centre-cropped photo is stored as JPEG bytes in the row that
                // addNonPhotoRows adds to the contact data.
                row.put(ContactsContract.CommonDataKinds.Photo.PHOTO, bitmapToByteArray(bitmap));
                addNonPhotoRows(context, settings, person, vis, row, uid);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable erroDrawable) {
                contactPhotoTarget = null;
                // If the photo fails, the contact is still created, just without a picture.
                addNonPhotoRows(context, settings, person, vis, row, uid);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        boolean showProfileImage = person.hasPicture && IndividualDetailActivity.directoryFieldIsAllowed(AllowedFields.PHOTO, settings);
        if (showProfileImage) {
            Uri imagePath = settings.getProfilePictureUri(uid);
            // The static field keeps this Target reachable until one of its callbacks runs.
            contactPhotoTarget = target;
            Picasso.get()
                    .load(imagePath)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .resize(256, 256)
                    .centerCrop()
                    .into(target);
        } else {
            addNonPhotoRows(context, settings, person, vis, row, uid);
        }
    }

    /**
     * Opens the system contact-insert screen with the name and every field this viewer may see.
     * Email and postal address go in as intent extras, while the photo and phone rows go in as
     * Data rows. vis may be null only for the current user, and every vis lookup below
     * short-circuits on currentUser first.
     */
    public static void addNonPhotoRows(
            final Context context,
            Settings settings,
            Member person,
            Visibility vis,
            final ContentValues row,
            final long uid) {
        boolean currentUser = settings.getCurrentUserUID() == uid;
        ArrayList<ContentValues> contactData = new ArrayList<>();
        Intent contactIntent = new Intent("android.intent.action.INSERT");
        contactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        contactIntent.putExtra(ContactsContract.Intents.Insert.NAME, person.getFullName());
        boolean hasContactInfoSet;
        if (person.memberVisibility == null) {
            person.memberVisibility = new MemberVisibility();
        }
        boolean showEmailAddress = canViewAndDirFieldAllowed(
                person.memberVisibility.mail, AllowedFields.MAIL, vis, settings, currentUser);

        if (showEmailAddress) {
            contactIntent.putExtra(ContactsContract.Intents.Insert.EMAIL, person.mail);
            contactIntent.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_HOME);
        }

        // An empty row means no photo was loaded, so it is left out.
        if (row != null && row.size() > 0) {
            contactData.add(row);
        }
        hasContactInfoSet = canViewAndDirFieldAllowed(
                person.memberVisibility.phoneHome,
                AllowedFields.PHONE_HOME,
                vis,
                settings,
                currentUser);
        if (hasContactInfoSet) {
            ContentValues homePhone = new ContentValues();
            homePhone.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            homePhone.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
            homePhone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, person.phoneHome);
            contactData.add(homePhone);
        }

        hasContactInfoSet = canViewAndDirFieldAllowed(
                person.memberVisibility.phoneCell,
                AllowedFields.PHONE_CELL,
                vis,
                settings,
                currentUser);
        if (hasContactInfoSet) {
            ContentValues cellPhone = new ContentValues();
            cellPhone.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            cellPhone.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            cellPhone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, person.phoneCell);
            contactData.add(cellPhone);
        }

        // The work phone uses only the member's own visibility flag, with no directory-field
        // check.
        if (currentUser || vis.showField(person.memberVisibility.phoneWork)) {
            ContentValues workPhone = new ContentValues();
            workPhone.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            workPhone.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
            workPhone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, person.phoneWork);
            contactData.add(workPhone);
        }

        hasContactInfoSet = canViewAndDirFieldAllowed(
                person.memberVisibility.address, AllowedFields.ADDRESS, vis, settings, currentUser);
        if (hasContactInfoSet) {
            String fullAddress = person.getFullAddress(false);
            contactIntent.putExtra(ContactsContract.Intents.Insert.POSTAL, fullAddress);
            contactIntent.putExtra(ContactsContract.Intents.Insert.POSTAL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_HOME);
        }
        // All collected Data rows go to the insert screen together.
        contactIntent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, contactData);
        context.startActivity(contactIntent);
    }

    /**
     * Same check as the five-argument version, always treating the viewer as someone other than
     * the member.
     */
    public static boolean canViewAndDirFieldAllowed(
            int memberVisibilityField,
            AllowedFields allowedDirField,
            Visibility visibility,
            Settings settings) {
        return IndividualDetailActivity.canViewAndDirFieldAllowed(
                memberVisibilityField, allowedDirField, visibility, settings, false);
    }

    /**
     * The current user always passes. Anyone else needs the member's field to be visible and, in
     * addition, either a shared group or higher permission, or the directory field enabled. For
     * example, a visible address with no shared group passes only if the ADDRESS directory field
     * is enabled, and a hidden field fails regardless.
     */
    public static boolean canViewAndDirFieldAllowed(
            int memberVisibilityField,
            AllowedFields allowedDirField,
            Visibility visibility,
            Settings settings,
            boolean isCurrentUser) {

        if (isCurrentUser) {
            return true;
        }

        return IndividualDetailActivity.canView(memberVisibilityField, visibility)
                && (visibility.hasSharedGroupOrGreaterPerm()
                || IndividualDetailActivity.directoryFieldIsAllowed(allowedDirField, settings));
    }

    /**
     * Delegates to Visibility.showField for the given per-field display mode.
     */
    public static boolean canView(int displayMode, Visibility visibility) {
        return visibility.showField(displayMode);
    }

    /**
     * Looks up the setting by the field's key name.
     */
    public static boolean directoryFieldIsAllowed(AllowedFields field, Settings settings) {
        return settings.canViewDirectoryField(field.getKeyName());
    }

    /**
     * Opens the image screen with request code 903, whose OK result onActivityResult turns into an
     * avatar refresh.
     */
    public void avatarButtonTapped(View view) {
        if (this.memberData != null) {
            IndividualImageActivity.launch(this, this.memberData.uid, 903, this.memberData.canEditPicture);
        }
    }


    /**
     * Same as avatarButtonTapped. The header avatars call it only when photo viewing is permitted.
     */
    public void imgAvatarTapped(View view) {
        if(this.memberData != null) {
            IndividualImageActivity.launch(this, this.memberData.uid, 903, this.memberData.canEditPicture);
        }
    }

    private void editButtonTapped() {
        if (this.memberData == null) return;
        // Request code 908. An OK result reaches the default branch of onActivityResult and
        // reloads the details.
        IndividualEditActivity.launch(this, this.memberData, false, 908);
    }

    private void groupsButtonTapped() {
        if (this.memberData == null) return;
        GroupsActivity.launchForIndividual(this, this.memberData.uid, this.memberData.canEdit);
    }

    /**
     * Falls back to the generic progressCircle id when no header spinner is bound.
     */
    private void hideLoadingIndicator() {
        if (this.progressBar == null) {
            this.progressBar = findViewById(R.id.progressCircle);
        }
        if (this.progressBar != null) {
            this.progressBar.setVisibility(View.GONE);
        }
    }

    private void interactionsButtonTapped() {
        if (this.memberData == null) return;
        InteractionsActivity.launchForIndividual(this, this.memberData.uid);
    }

    private void notesButtonTapped() {
        if (this.memberData == null) return;
        IndividualNotesActivity.launch(this, this.memberData);
    }

    protected void onRestart() {
        // Reloads on every return from the background. The onResume that follows sees memberData
        // already set and hides the spinner.
        loadPersonDetails();
        super.onRestart();
    }

    private void showLoadingIndicator() {
        if (this.progressBar == null) {
            this.progressBar = findViewById(R.id.progressCircle);
        }
        if (this.progressBar != null) {
            this.progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void signOutButtonTapped() {
        // The activity is captured so the dialog callback can hand it to logout.
        IndividualDetailActivity parent = this;
        showDialog("Sign Out?", "Are you sure you want to sign out?", new MaterialDialog.SingleButtonCallback() {
            public void onClick(MaterialDialog dialog, DialogAction which) {
                MainActivity.logout(parent, IndividualDetailActivity.this.settings);
            }
        });
    }

    /**
     * Header that scales and fades its avatar and address button as the header height changes. Its
     * views are looked up by id in the given activity.
     */
    public class DetailHeader extends ReactiveHeader {

        final ImageButton btnAvatar;
        final ImageView imgAvatar;
        final Button btnAddress;

        DetailHeader(Activity activity, View header, float maxHeaderHeight) {
            super(activity, header, maxHeaderHeight);
            btnAvatar = (ImageButton) activity.findViewById(com.norrevex.simplechurch.R.id.btnEditAvatar);
            imgAvatar = (ImageView) activity.findViewById(com.norrevex.simplechurch.R.id.imgAvatar);
            btnAddress = (Button) activity.findViewById(R.id.btnAddress);
        }

        @Override
        public void onHeaderResized(float height) {
            // factor runs from 0 at the minimum height to 1 at the maximum. For example, min 56,
            // max 256 and height 156 give 0.5.
            float factor = (height - minHeaderHeight) / (maxHeaderHeight - minHeaderHeight);
            if (imgAvatar != null) {
                imgAvatar.setAlpha(factor);
                imgAvatar.setScaleX(factor);
                imgAvatar.setScaleY(factor);
            }
            // The address button's fade is applied only when btnAvatar was found.
            if (btnAvatar != null) {
                btnAvatar.setScaleX(factor);
                btnAvatar.setScaleY(factor);
                btnAddress.setAlpha(factor);
            }
        }

    }
}

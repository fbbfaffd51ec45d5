/*
 * Shows the profile of the member whose id comes in through the launch intent, with two swipeable
 * tabs (profile details and giving summary), a circular avatar and an address row. onCreate
 * injects the services, reads the uid and back-button flag, and builds the toolbar and tabs.
 * onResume reloads the avatar and fetches the member through DataService, keeping the pending call
 * in mCall so onPause can cancel it. The loaded member is kept in memberData and fills the address
 * row; taps on the address and edit-avatar buttons route through onClick. An OK result from the
 * picture editor (request 903) reloads the avatar past every cache and refreshes the data.
 */
package com.norrevex.simplechurch.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norrevex.giving.ui.SummaryFragment;
import com.norrevex.simplechurch.R;
import com.norrevex.simplechurch.SimpleChurchApplication;
import com.norrevex.simplechurch.data.Member;
import com.norrevex.simplechurch.service.Analytics;
import com.norrevex.simplechurch.service.DataService;
import com.norrevex.simplechurch.service.Settings;
import com.norrevex.simplechurch.util.Logging;
import com.norrevex.simplechurch.widget.CircleTransform;
import com.norrevex.simplechurch.widget.IndividualDetailElement;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import javax.inject.Inject;

import okhttp3.Call;

public class ProfileActivity extends BaseActivity implements View.OnClickListener, IndividualDetailElement.OnAddContactClickListener {
	/**
	 * Category passed to Analytics.logAction for both button taps.
	 */
	private String ACTION_CATEGORY = "person_detail";

	@Inject
	DataService dataService;
	@Inject
	Settings settings;

	/**
	 * Latest getMember request; it is replaced on each loadPersonDetails call and cancelled in
	 * onPause so late callbacks are dropped.
	 */
	private Call mCall;
	private ImageView avatar;
	/**
	 * Null until the first successful load; both tap handlers return early while it is null.
	 */
	private Member memberData;
	private Bitmap avatarBitmap;
	/**
	 * Read from the "uid" extra; 0 when the extra is absent.
	 */
	private long uid;

	private boolean allowBackButton;

	/**
	 * Defaults to showing the back button, a normal push onto the current task.
	 */
	public static void launch(Activity activity, Long uid){
		launch(activity, uid, true);
	}

	public static void launch(Activity activity, Long uid, boolean showBackButton) {
		final Intent intent = new Intent(activity, ProfileActivity.class);
		intent.putExtra("allowBackButton", showBackButton);
		// Without a back button the profile replaces the whole task (new task, cleared task, no
		// animation), so there is nothing to go back to.
		if(!showBackButton){
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		}

		intent.putExtra("uid", uid);

		activity.startActivity(intent);
	}
	@Override
	public void onAddContactClicked() {
		IndividualDetailActivity.addToContactsTapped(this,settings,memberData,null, uid);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);

		avatar = findViewById(R.id.imgAvatar);

		// Fills dataService and settings; this must happen before onResume, which uses both.
		SimpleChurchApplication.mComponent.inject(this);

		uid = getIntent().getLongExtra("uid", 0);
		allowBackButton = getIntent().getBooleanExtra("allowBackButton", true);

		this.setupToolbar();
		this.setupTabs();
	}

	@Override
	protected void onResume(){
		super.onResume();

		// Avatar loading through Picasso is skipped under tests; member details still load.
		if(!SimpleChurchApplication.isRunningTest()) {
			this.updateAvatar(false);
		}
		this.loadPersonDetails();

		Analytics.logView(this, "My Profile");
	}

	@Override
	protected void onPause(){
		// Cancelling lets the callbacks' isCanceled checks discard a result that arrives after the
		// activity leaves the foreground.
		if(mCall != null){
			mCall.cancel();
		}
		super.onPause();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result refreshes member details; only request 903, the picture editor started in
		// avatarButtonTapped, also reloads the avatar.
		if(resultCode == RESULT_OK) {
			if (requestCode == 903) {
				this.personAvatarUpdated(data.getStringExtra("IMAGE"));
			}
			this.loadPersonDetails();
		}
	}

    private void setupTabs() {
		// The array length also sets the page count through PagerAdapter.getCount: index 0 is
		// profile details, 1 is the giving summary.
		final String[] sectionTitles = {"PROFILE", "GIVING"};
		final ViewPager pager = findViewById(R.id.pager);
		if(pager == null){
			return;
		}

		// set the adapter
        pager.setAdapter(new PagerAdapter(getSupportFragmentManager(), sectionTitles));

        // bind pages to tab layout
        final TabLayout tabs = findViewById(R.id.tabs);
        if(tabs == null){
			return;
		}
		tabs.setSelectedTabIndicatorColor(Color.parseColor("#CCCCCC"));
		tabs.setTabTextColors(Color.parseColor("#888888"), Color.WHITE);
		tabs.setupWithViewPager(pager);
    }

    private void setupToolbar() {
		final Toolbar toolbar = findViewById(R.id.toolbar);
		if(toolbar != null){
            toolbar.setTitle("");
			setSupportActionBar(toolbar);
		}

		final ActionBar actionBar = getSupportActionBar();
		if(actionBar == null){
			return;
		}
		// False only comes from launch(..., false), where this activity is the root of a new task.
		if(allowBackButton){
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
		} else {
			actionBar.setDisplayHomeAsUpEnabled(false);
			actionBar.setDisplayShowHomeEnabled(false);
		}
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	// The up arrow is only shown when allowBackButton is true; tapping it finishes the
    	// activity.
    	switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
    }

	private void loadPersonDetails() {
	    // Callbacks may run off the main thread, so each posts its UI work with runOnUiThread.
	    mCall = dataService.getMember(uid, new DataService.ResponseHandler<Member>() {
			@Override
			public void onSuccess(final Member object) {
				// Drops the result if onPause cancelled the current request.
				if(mCall != null && mCall.isCanceled()){
					return;
				}
				ProfileActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ProfileActivity.this.personDetailsLoaded(object);
					}
				});
			}
			@Override
			public void onResponseFailure(final String messageId, Exception e) {
				if(mCall != null && mCall.isCanceled()){
					return;
				}
				ProfileActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ProfileActivity.this.showMessage(messageId, Toast.LENGTH_LONG);
					}
				});
			}

			@Override
			public void onRequestFailure(Call call, final Exception e) {
				// A cancelled call ends here too and is ignored silently; other failures are
				// logged and shown as a connection alert.
				if(call.isCanceled()){
					return;
				}
				ProfileActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						e.printStackTrace();
						Logging.logException(e);
						ProfileActivity.this.showAlert("Oops", "We're sorry - there was a problem establishing a connection. Please try again in a minute.");
					}
				});
			}
		});
	}

	private void personDetailsLoaded(final Member person) {
		this.memberData = person;
		this.updateAddress();
    }

	private void personAvatarUpdated(final String imagePath) {
		// Only the path is logged; the new image is fetched again by URI, not read from this path.
		Log.d("IMAGE SAVED", imagePath);
		// Clearing the cached bitmap makes updateAvatar fall through to a Picasso load.
		this.avatarBitmap = null;
		this.updateAvatar(true);
	}

	private void updateAddress () {
		final Button btn = findViewById(R.id.btnAddress);
		final RelativeLayout layout = findViewById(R.id.addressWrapper);
		// memberData is set just before this, since updateAddress is only called from
		// personDetailsLoaded.
		final String addressString = this.memberData.getCurrentAddress();
		// An empty or null address hides the wrapper.
		if(btn == null || layout == null){
			return;
		}
		if(addressString == null || addressString.equals("")){
			layout.setVisibility(View.GONE);
			return;
		}

		btn.setText(addressString);
		// onClick routes btnAddress taps to addressButtonTapped.
		btn.setOnClickListener(this);

		layout.setVisibility(View.VISIBLE);
		// Fades the row in from fully transparent on each load.
		ObjectAnimator.ofFloat(layout, "alpha", 0f, 1f).start();
    }

	private void updateAvatar(boolean refresh) {
	    // With refresh this is swapped for a "thumb" URI stamped with the current time, so each
	    // refresh asks for a different URI that no cached entry can match.
	    Uri u = settings.getProfilePictureUri(this.uid);
		if(refresh){
			final Picasso p = Picasso.get();
			p.invalidate(u);
			u = settings.getProfilePictureUri(this.uid, "thumb", System.currentTimeMillis());
		}
		final Picasso p = Picasso.get();
		// Evicts any cached copy of the URI about to load; the NO_CACHE policies below also keep
		// the result out of the caches.
		p.invalidate(u);

		Log.d("PROFILE_IMAGE", u.toString());
		final Picasso picasso = Picasso.get();
		// Applied either directly to the in-memory bitmap or as the Picasso transform.
		final CircleTransform ct = new CircleTransform(u.toString(),Color.WHITE,1);
		if(this.avatarBitmap != null){
			avatar.setImageBitmap(ct.transform(avatarBitmap));
		} else if(this.avatar != null){
			picasso
					.load(u)
					.placeholder(R.drawable.ic_avatar_large)
					.networkPolicy(NetworkPolicy.NO_CACHE)
					.memoryPolicy(MemoryPolicy.NO_CACHE)
					.resize(100,100)
					.centerCrop()
					.transform(ct)
					.into(this.avatar);
		}
		// Rebound on each avatar update; avatarButtonTapped still ignores taps until details load
		// and the member has canEdit.
		final ImageButton btnEdit = findViewById(R.id.btnEditAvatar);
		if(btnEdit != null){
			btnEdit.setOnClickListener(this);
		}
	}

	public void addressButtonTapped(View btn) {
		if(this.memberData == null){
			return;
		}
		Analytics.logAction(this.getApplication(),ACTION_CATEGORY, Analytics.BUTTON_TAP,"Address");
		// The full address is URL-encoded into a map query and opened with ACTION_VIEW by
		// whichever app handles the link.
		String location = "http://maps.google.com/maps?q=" + Uri.encode(memberData.getFullAddress(false));
		Intent mapIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(location));
		startActivity(mapIntent);
	}

	public void avatarButtonTapped(View btn) {
	    if(this.memberData == null || !this.memberData.canEdit){
			return;
		}
		Analytics.logAction(this.getApplication(),ACTION_CATEGORY, Analytics.BUTTON_TAP,"Edit Picture");
		// onActivityResult matches request code 903 to reload the avatar.
		IndividualImageActivity.launch(this, this.memberData.uid, 903, this.memberData.canEditPicture);
	}

	@Override
	public void onClick(View view) {
        // Handles btnAddress and btnEditAvatar; other ids are ignored.
        final int id = view.getId();
		if(id == R.id.btnAddress){
			this.addressButtonTapped(view);
		} else if(id == R.id.btnEditAvatar){
			this.avatarButtonTapped(view);
		}
	}

	public static class PagerAdapter extends FragmentPagerAdapter {
        public final String[] mTitles;

        public PagerAdapter(FragmentManager fm, String[] mTitles) {
            super(fm);
            this.mTitles = mTitles;
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 1 falls back to the profile details page.
            switch(position) {
                case 1:
                    return new SummaryFragment();
                case 0:
                default:
                    return new ProfileDetailsFragment();
            }
        }

        @Override
        public int getCount() {
            return mTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.mTitles[position];
        }
    }

}

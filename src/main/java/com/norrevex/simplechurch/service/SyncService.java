/*
 * Runs a one-shot background sync as a foreground service and reports each stage to the rest of
 * the app through broadcasts whose actions are the constants below. start() binds to create the
 * service, and onCreate injects dependencies and launches two parallel chains: account meta, which
 * leads to the directory check, then the people/groups mux call and, when giving is set up, giving
 * info; and check-in stations. Each step adds to jobs through startedJob and adds to completed
 * when its callback runs, and every callback ends in the synchronized updateProgress. That method
 * stops the service once completed catches up with jobs or endSync is set. The static isRunning
 * and endSync flags are shared with the static start and stop entry points.
 */
package com.norrevex.simplechurch.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.norrevex.giving.service.GivingDataService;
import com.norrevex.giving.service.handler.SimpleResponseHandler;
import com.norrevex.simplechurch.R;
import com.norrevex.simplechurch.SimpleChurchApplication;
import com.norrevex.simplechurch.data.CheckInStation;
import com.norrevex.simplechurch.util.Logging;
import com.norrevex.simplechurch.util.ThemeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import okhttp3.Call;

public class SyncService extends Service {

	/**
	 * Each action expands to "com.norrevex.easytithe.action.<NAME>", for example
	 * "com.norrevex.easytithe.action.SYNC_FINISHED". Receivers must match these exact
	 * strings.
	 */
	public static final String SYNC_FINISHED = String.format(Locale.US, "%s.action.%s", "com.norrevex.easytithe", "SYNC_FINISHED");
	public static final String SYNC_MESSAGE = String.format(Locale.US, "%s.action.%s", "com.norrevex.easytithe", "SYNC_MESSAGE");
	public static final String SYNC_NOTIFICATION_GIVING_INFO = String.format(Locale.US, "%s.action.%s", "com.norrevex.easytithe", "SYNC_NOTIFICATION_GIVING_INFO");
	public static final String SYNC_NOTIFICATION_USER_META = String.format(Locale.US, "%s.action.%s", "com.norrevex.easytithe", "SYNC_NOTIFICATION_USER_META");
	public static final String SYNC_SESSION_INVALIDATION = String.format(Locale.US, "%s.action.%s", "com.norrevex.easytithe", "SYNC_SESSION_INVALIDATION");
	public static final String SYNC_STARTED = String.format(Locale.US, "%s.action.%s", "com.norrevex.easytithe", "SYNC_STARTED");
	public static final String SYNC_NOTIFICATION_PEOPLE = String.format(Locale.US, "%s.action.%s", "com.norrevex.easytithe", "SYNC_NOTIFICATION_PEOPLE");
	public static final String SYNC_NOTIFICATION_GROUPS = String.format(Locale.US, "%s.action.%s", "com.norrevex.easytithe", "SYNC_NOTIFICATION_GROUPS");
	public static final String SYNC_CHUNK_PEOPLE = String.format(Locale.US, "%s.action.%s", "com.norrevex.easytithe", "SYNC_CHUNK_PEOPLE");
	public static final String SYNC_NOTIFICATION_CHECKIN = String.format(Locale.US, "%s.action.%s", "com.norrevex.easytithe", "SYNC_NOTIFICATION_CHECKIN");

	/**
	 * Used both for notify in startSync and for startForeground in start(), so both calls act on
	 * the same single notification; the channel id "1000" is also derived from it.
	 */
	private static final int SYNC_NOTIFICATION_ID = 1000;
	private static final String CHANNEL_ID = String.valueOf(SYNC_NOTIFICATION_ID);
	private static final String CHANNEL_NAME = "Sync";
	private static final String CHANNEL_DESCRIPTION = "Syncing...";

	/**
	 * Static, so start(), stop() and whichever service instance is live all read and write the
	 * same flags; endSync asks the running sync to finish at its next updateProgress call.
	 */
	private static boolean isRunning = false;
	private static boolean endSync = false;

	NotificationManager notificationManager;
	@Inject
	DataService dataService;
	@Inject
	Settings settings;

	/**
	 * Progress counters: jobs counts steps begun and completed counts steps answered. Sync is done
	 * when completed >= jobs, so each step must add to jobs before an earlier step's callback can
	 * reach updateProgress.
	 */
	private int completed = 0;
	private int jobs = 0;
	private boolean finished = false;

	private final LocalBinder binder = new LocalBinder();

	/**
	 * Returns all ten action constants, so a caller can match every broadcast this service sends.
	 */
	public static String[] availableActions() {
		return new String[]{SYNC_FINISHED, SYNC_MESSAGE, SYNC_NOTIFICATION_GIVING_INFO,
				SYNC_NOTIFICATION_USER_META, SYNC_SESSION_INVALIDATION, SYNC_STARTED,
				SYNC_NOTIFICATION_PEOPLE, SYNC_NOTIFICATION_GROUPS,
				SYNC_CHUNK_PEOPLE, SYNC_NOTIFICATION_CHECKIN};
	}

	/**
	 * Binding with BIND_AUTO_CREATE creates the service, so onCreate starts the sync at once; this
	 * connection then also starts it as a started foreground service and unbinds. If binding
	 * throws, the catch block starts the service directly instead.
	 */
	public static void start(final Context context) {

		ServiceConnection connection = new ServiceConnection() {

			@Override
			public void onServiceConnected(ComponentName name, IBinder serviceBinder) {
				LocalBinder binder = (LocalBinder) serviceBinder;
				SyncService syncService = binder.getService();
				Intent syncIntent = new Intent(context, SyncService.class);
				//And then the service is started in the foreground (API >= 26)
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					context.startForegroundService(syncIntent);
				} else {
					context.startService(syncIntent);
				}

				// Promotes the instance to the foreground with the same notification id that
				// startSync already posted, replacing it rather than adding a second one.
				syncService.startForeground(SYNC_NOTIFICATION_ID, syncService.buildNotification());

				// Unbinding is safe only after the start call above, because a started service
				// outlives its last binding.
				context.unbindService(this);

				isRunning = true;
				Logging.log("Service was started with connection");
			}

			@Override
			public void onServiceDisconnected(ComponentName arg0) {
				Logging.log("Service disconnected");
			}
		};

		Intent syncIntent = new Intent(context, SyncService.class);
		try {
			Logging.log("Trying to start Service");
			context.bindService(syncIntent, connection, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
			Logging.logException(e);
			Logging.log("Starting service the old way");
			isRunning = true;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				context.startForegroundService(syncIntent);
			} else {
				context.startService(syncIntent);
			}
		}
	}


	/**
	 * When no sync is marked running, the service is stopped outright; otherwise only the flag is
	 * set, and the sync ends at its next updateProgress call, after whichever request is in flight
	 * answers.
	 */
	public static void stop(Context context) {
		if (!isRunning) {
			context.stopService(new Intent(context, SyncService.class));
			return;
		}
		endSync = true;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Set here as well as in start(), so stop() sees the sync as running even when the service
		// was created by other means.
		isRunning = true;
		SimpleChurchApplication.mComponent.inject(this);
		// Injection must come first, because startSync reads dataService right away.
		startSync();
	}

	@Override
	public IBinder onBind(final Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void startedJob(String jobName) {
		Log.d("JOB_STARTED", "startedJob: " + jobName);
		jobs++;
	}

	private void completedJob(String jobName) {
		Log.d("JOB_COMPLETED", "completedJob: " + jobName);
		completed++;
	}

	/**
	 * Counts the failed step as answered and forces the end of the sync, so updateProgress stops
	 * the service even though other steps are still pending.
	 */
	private void syncEndingError(String errorMsg) {
		completed++;
		SyncService.endSync = true;
		updateProgress(errorMsg);
	}

	/**
	 * Synchronized because callbacks from separate requests can arrive together; finished makes
	 * sure the teardown runs once. Example: with jobs=4 and completed=3 it only logs; at
	 * completed=4, or whenever endSync is true, it broadcasts SYNC_FINISHED, clears notifications
	 * and stops the service.
	 */
	private synchronized void updateProgress(String progressMsg) {
		logMessage(progressMsg);
		if (finished || (completed < jobs && !endSync)) {
			return;
		}
		// Cleared here so a later stop() call stops the service directly instead of only setting
		// endSync.
		finished = true;
		isRunning = false;

		sendMessage("Stopping sync ...");
		sendBroadcast(new Intent(SYNC_FINISHED));

		if (notificationManager != null) {
			notificationManager.cancelAll();
		}
		stopForeground(true);
		stopSelf();
	}

	/**
	 * Registers the channel whose id is derived from SYNC_NOTIFICATION_ID. NotificationChannel
	 * exists only from API 26, which is why startSync guards the call.
	 */
	private void createChannel() {
		//ID of new Notification Channel object
		final String channelId = CHANNEL_ID;
		//The user-visible name of the channel
		final CharSequence channelName = CHANNEL_NAME;
		//The user-visible description of the channel
		String channelDescription = CHANNEL_DESCRIPTION;
		//Obtaining the system's notification manager object
		NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		//The importance of the channel
		final int importance = NotificationManager.IMPORTANCE_DEFAULT;
		//Creating a new NotificationChannel instance
		NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
		//Setting the channel's user-visible description
		notificationChannel.setDescription(channelDescription);
		//Setting whether app icon badging is allowed for notifications posted to this channel
		notificationChannel.setShowBadge(false);
		//Setting the channel's notification importance
		notificationChannel.setImportance(NotificationManager.IMPORTANCE_LOW);
		//Setting the channel's lock screen visibility
		notificationChannel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
		//Registering the channel with the system's Notification Manager
		if (notificationManager != null) {
			// getSystemService may return null, so registration is skipped instead of throwing.
			notificationManager.createNotificationChannel(notificationChannel);
		}
	}

	/**
	 * Clears the counters, announces the start, sets up notification channels, then begins the
	 * meta and check-in chains. Both chains call startedJob before any network reply can come
	 * back, so jobs is at least 2 before the first updateProgress.
	 */
	private void startSync() {
		resetSyncState();
		sendMessage("Starting sync ...");
		sendBroadcast(new Intent(SYNC_STARTED));

		//We only issue this call if the Android OS is API >= 26
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			createChannel();
		}
		// Kept in the field so updateProgress can later cancel the notification.
		notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			//We only issue this call if the Android OS is API >= 26
			NotificationChannel peopleGroups = new NotificationChannel("867", "Sync_People_Groups", NotificationManager.IMPORTANCE_LOW);
			notificationManager.createNotificationChannel(peopleGroups);
		}
		// buildNotification posts to channel "867", so on API 26 and up that channel has to exist
		// before this call.
		notificationManager.notify(SYNC_NOTIFICATION_ID, buildNotification());

		syncUserMeta();
		syncCheckIn();
	}

	/**
	 * finished is not cleared here; the guard in updateProgress relies on that field alone.
	 */
	private void resetSyncState() {
		jobs = 0;
		completed = 0;
		endSync = false;
	}

	/**
	 * Builds an indeterminate progress notification (max 0, progress 0, indeterminate true) on
	 * channel "867"; also called from start() for startForeground.
	 */
	public Notification buildNotification() {
		@SuppressWarnings("deprecation") Bitmap appIcon = ThemeUtils.appIcon(this);
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "867")
				.setContentTitle(getString(R.string.app_name))
				.setContentText(getString(R.string.syncing))
				.setSmallIcon(R.drawable.ic_notification_icon)
				.setLargeIcon(appIcon)
				.setChannelId("867")
				.setProgress(0, 0, true);

		return notificationBuilder.build();
	}

	//We stop the service when we finish sync
	private void syncPeopleGroupsMux(boolean syncPermissions) {
		// Fetches people and groups in one request and reports both results. On failure it uses
		// syncEndingError, so a failed mux always ends the whole sync.
		startedJob("syncPeopleGroupsMux");
		dataService.TryMux(new DataService.SimpleResponseHandler() {
			@Override
			public void onSuccess() {
				completedJob("syncPeopleGroupsMux");
				sendPeopleSyncResults(true);
				sendGroupsSyncResults(true);
				updateProgress("Mux sync successfully completed");
			}

			@Override
			public void onRequestFailure(Call call, Exception ex) {
				sendPeopleSyncResults(false);
				sendGroupsSyncResults(false);
				logMessage(getErrorMessageSafely(ex));
				// Failure callbacks never call completedJob; syncEndingError adds to completed in
				// its place.
				syncEndingError(getString(R.string.error_syncing_people_groups));
			}

			@Override
			public void onResponseFailure(String errorMsg, Exception ex) {
				sendPeopleSyncResults(false);
				sendGroupsSyncResults(false);
				logMessage(ex == null ? errorMsg : getErrorMessageSafely(ex));
				syncEndingError(getString(R.string.error_syncing_people_groups));
			}
		}, 0);
	}

	/**
	 * The mux step starts only after this check succeeds. On failure the job is completed and the
	 * mux never begins, so the counters can still balance without endSync.
	 */
	private void checkDirectoryId() {
		startedJob("checkDirectoryId");
		dataService.checkDirectoryId(new DataService.ResponseHandler() {
			@Override
			public void onSuccess(Object response) {
				completedJob("checkDirectoryId");
				syncPeopleGroupsMux(false);
			}

			@Override
			public void onRequestFailure(Call call, Exception error) {
				// completedJob before updateProgress, otherwise this step would still be pending
				// and the sync could never reach completed >= jobs.
				completedJob("checkDirectoryId");
				updateProgress(getString(R.string.error_with_directory_check));
			}

			@Override
			public void onResponseFailure(String errorMsg, Exception ex) {
				completedJob("checkDirectoryId");
				updateProgress(getString(R.string.error_with_directory_check));
			}
		});
	}

	/**
	 * First step of the main chain; its success branches into the directory check and, when giving
	 * is set up, the giving sync.
	 */
	private void syncUserMeta() {
		startedJob("syncUserMeta");
		final Context context = this;
		dataService.syncMeta(new DataService.UserMetaSyncHandler() {
			@Override
			public void onSyncComplete(Boolean metaChanged) {
				completedJob("syncUserMeta");
				// Called before updateProgress below so the directory step is added to jobs first.
				// Example: meta done with check-in still pending gives jobs=3 and completed=1;
				// calling it later could let completed equal jobs too early.
				checkDirectoryId();
				sendUserMetaSyncResults(true, metaChanged);
				logMessage("Account meta sync successfully completed");

				// Reloads Settings through the static loader to decide whether the giving step
				// runs; with giving set up the chain totals 5 jobs, without it 4.
				Settings settings = Settings.load(context);
				if (settings.givingIsSetup()) {
					syncGivingAccountInfo();
					return;
				}

				updateProgress("Account sync completed without giving info");
			}

			@Override
			public void onResponseFailure(String errorMsg, Exception ex) {
				// An error message beginning "HTTP 401" is treated as an expired session:
				// receivers get SYNC_SESSION_INVALIDATION and the sync ends.
				if (errorMsg.startsWith("HTTP 401")) {
					sendSessionInvalidationNotification();
					syncEndingError(getString(R.string.invalid_session_force_logout));
					return;
				}
				onSyncFailure(errorMsg);
			}

			@Override
			public void onRequestFailure(Call call, Exception ex) {
				onSyncFailure(String.format(Locale.US, "Account meta sync failed because: %s",
						getErrorMessageSafely(ex)));
			}

			// Shared end point for both failure callbacks: it reports the meta sync as failed and
			// unchanged, then ends the whole sync.
			void onSyncFailure(String errorMsg) {
				sendUserMetaSyncResults(false, false);
				logMessage(errorMsg);
				syncEndingError(getString(R.string.unable_to_update_permissions));
			}
		});
	}

	/**
	 * Reads the giving church id from freshly loaded Settings and calls a new GivingDataService
	 * for it. Success and failure both complete the job, so a giving failure does not end the
	 * other steps.
	 */
	private void syncGivingAccountInfo() {
		startedJob("syncGivingAccountInfo");
		long churchId = Settings.load(this).getGivingChurchId();
		GivingDataService service = new GivingDataService(this);
		service.syncGivingDetails(churchId, new SimpleResponseHandler() {
			@Override
			public void onSuccess() {
				completedJob("syncGivingAccountInfo");
				sendGivingInfoSyncResults(true);
				updateProgress("Giving account sync successfully completed");
			}

			@Override
			public void onRequestFailure(Call call, Exception ex) {
				onFail(getErrorMessageSafely(ex));
			}

			@Override
			public void onResponseFailure(String errorMsg, Exception ex) {
				onFail(errorMsg);
			}

			private void onFail(String errorMsg) {
				completedJob("syncGivingAccountInfo");
				sendGivingInfoSyncResults(false);
				updateProgress(String.format(Locale.US, "Giving info retrieval failed because: %s", errorMsg));
			}
		});
	}

	/**
	 * Returns an empty string when no exception is given, so messages built from it do not contain
	 * "null" for a missing exception.
	 */
	private String getErrorMessageSafely(Exception ex) {
		return (ex == null) ? "" : ex.getMessage();
	}

	private void sendSessionInvalidationNotification() {
		sendBroadcast(new Intent(SYNC_SESSION_INVALIDATION));
	}

	/**
	 * Every progress text goes out as a SYNC_MESSAGE broadcast, with the text under the extra
	 * "msg".
	 */
	private void sendMessage(String msg) {
		Intent intent = new Intent(SYNC_MESSAGE);
		intent.putExtra("msg", msg);
		sendBroadcast(intent);
	}

	/**
	 * Broadcasts the given action with the bundle as extras; the result helpers below use the key
	 * "success", and the meta result also uses "changed".
	 */
	private void sendSyncNotification(String NotificationName, Bundle data) {
		Intent intent = new Intent(NotificationName);
		intent.putExtras(data);
		sendBroadcast(intent);
	}

	private void sendGivingInfoSyncResults(Boolean syncSucceeded) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("success", syncSucceeded);
		sendSyncNotification(SYNC_NOTIFICATION_GIVING_INFO, bundle);
	}

	private void sendUserMetaSyncResults(Boolean syncSucceeded,
	                                     Boolean permissionsChanged) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("changed", permissionsChanged);
		bundle.putBoolean("success", syncSucceeded);
		sendSyncNotification(SYNC_NOTIFICATION_USER_META, bundle);
	}

	private void sendPeopleSyncResults(Boolean syncSucceeded) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("success", syncSucceeded);
		sendSyncNotification(SYNC_NOTIFICATION_PEOPLE, bundle);
	}

	private void sendGroupsSyncResults(Boolean syncSucceeded) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("success", syncSucceeded);
		sendSyncNotification(SYNC_NOTIFICATION_GROUPS, bundle);
	}

	private void sendCheckinResults(Boolean syncSucceeded) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("success", syncSucceeded);
		sendSyncNotification(SYNC_NOTIFICATION_CHECKIN, bundle);

	}

	/**
	 * Writes to the app log and broadcasts the same text, so listeners see every progress message.
	 */
	private void logMessage(String msg) {
		Logging.log(0, "SCCRM.SyncService", msg);
		sendMessage(msg);
	}

	/**
	 * Runs beside the meta chain. Only the station count is logged and success reported; on either
	 * failure the job is completed, not ended, so the rest of the sync continues.
	 */
	private void syncCheckIn() {
		startedJob("syncCheckIn");
		dataService.getCheckInStations(new DataService.ResponseListHandler<CheckInStation>() {
			@Override
			public void onSuccess(List<CheckInStation> response) {
				completedJob("syncCheckIn");
				List<CheckInStation> checkInStationsList = new ArrayList<>(response);
				Log.d("SCCRM.SyncService", String.valueOf(checkInStationsList.size()));
				sendCheckinResults(true);
				updateProgress("Checkin sync completed");
			}

			@Override
			public void onRequestFailure(Call call, Exception error) {
				onFail(getErrorMessageSafely(error));
			}

			@Override
			public void onResponseFailure(String errorMsg, Exception ex) {
				onFail(errorMsg);
			}

			private void onFail(String errorMsg) {
				completedJob("syncCheckIn");
				sendCheckinResults(false);
				updateProgress(String.format(Locale.US, "Checkin info retrieval failed because: %s", errorMsg));
			}
		});
	}

	/**
	 * Gives in-process binders the service instance; start() needs it to call startForeground on
	 * the live service.
	 */
	public class LocalBinder extends Binder {
		public SyncService getService() {
			return SyncService.this;
		}
	}

}

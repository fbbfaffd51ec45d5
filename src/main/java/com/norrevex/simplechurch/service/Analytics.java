/*
 * Sends usage events and screen views to Firebase Analytics through the analytics instance held by
 * the application object. Each Firebase call casts the given Application to
 * SimpleChurchApplication and asks it for its default analytics instance. When that instance is
 * null, no event is sent and nothing is reported. An IllegalStateException thrown inside the try
 * block is written to the debug log instead of reaching the caller.
 */
package com.norrevex.simplechurch.service;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.norrevex.simplechurch.SimpleChurchApplication;
import com.norrevex.simplechurch.util.Logging;

public class Analytics {
    public static String BUTTON_TAP = "button_tap";
    public static String ROW_TAP = "row_tap";

    private static final String TAG = Analytics.class.getName();


    public static void logAction(@Nullable Activity context, String category, String action, String label) {
        if (context == null) return;

        // A null activity returns early above, so this forwards only real activities, using their
        // owning Application.
        logAction(context.getApplication(), category, action, label);
    }

    public static void logAction(Application app, String category, String action, String label) {
        try {
            // The app must be a SimpleChurchApplication. A ClassCastException from this cast is
            // not caught by the handler below.
            FirebaseAnalytics analytics = ((SimpleChurchApplication) app).getDefaultAnalytics();
            Bundle bundle = new Bundle();
            bundle.putString("CATEGORY", category);
            bundle.putString("ACTION", action);
            bundle.putString("LABEL", label);

            if (analytics != null)
                analytics.logEvent("ACTION", bundle);
        }
        catch (IllegalStateException e) {
            Log.d(TAG, e.toString());
        }
    }

    public static void logFeatureAvailability(Application application, Settings settings) {
        try {
            // Each feature becomes the text "Enabled" or "Disabled". Some come from Settings
            // fields and others from Settings methods.
            String userType = settings.isAdmin ? "Admin" : "Non-Admin";
            String giving = settings.givingIsSetup() ? "Enabled" : "Disabled";
            String attendance = settings.canAddEditAttendance() ? "Enabled" : "Disabled";
            String checkin = settings.childCheckinSelfEnabled ? "Enabled" : "Disabled";
            String messaging = settings.canSendMassMessage() ? "Enabled" : "Disabled";
            String calendar = settings.calendarEnabled ? "Enabled" : "Disabled";
            // Members and groups differ on purpose in the code. For example, directoryEnabled true
            // with canViewMembers false gives MEMBERS_STATUS "Enabled" but GROUP_STATUS
            // "Disabled".
            String members = settings.canViewMembers() || settings.directoryEnabled ? "Enabled" : "Disabled";
            String member_groups = settings.canViewMembers() ? "Enabled" : "Disabled";
            String interactions = settings.hasAccessToInteractionsScreens() ? "Enabled" : "Disabled";

            Bundle bundle = new Bundle();
            bundle.putString("USER_TYPE", userType);
            bundle.putString("GIVING_STATUS", giving);
            bundle.putString("ATTENDANCE_STATUS", attendance);
            bundle.putString("CHECKIN_STATUS", checkin);
            bundle.putString("MESSAGING_STATUS", messaging);
            bundle.putString("CAL_STATUS", calendar);
            bundle.putString("MEMBERS_STATUS", members);
            bundle.putString("GROUP_STATUS", member_groups);
            bundle.putString("INTERACTIONS_STATUS", interactions);

            FirebaseAnalytics analyticsLib = ((SimpleChurchApplication) application).getDefaultAnalytics();

            if (analyticsLib != null)
                analyticsLib.logEvent("Feature_Availability", bundle);
        }
        catch (IllegalStateException e) {
            Log.d(TAG, e.toString());
        }
    }

    public static void logView(Activity activity, String name) {
        try {
            FirebaseAnalytics analyticsLib = ((SimpleChurchApplication) activity.getApplication()).getDefaultAnalytics();
            if (analyticsLib != null)
                analyticsLib.setCurrentScreen(activity, name, activity.getClass().getSimpleName());
        }
        catch (IllegalStateException e) {
            Log.d(TAG, e.toString());
        }

        // This sits outside the try, so it runs even when Firebase is absent or threw.
        Logging.log(0, "view", name);
    }
}

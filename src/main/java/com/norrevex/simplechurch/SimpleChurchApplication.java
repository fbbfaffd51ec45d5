package com.norrevex.simplechurch;

import android.app.Application;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.norrevex.simplechurch.provider.ApplicationModule;
import com.norrevex.simplechurch.provider.CommonComponent;
import com.norrevex.simplechurch.provider.DaggerApplicationComponent;
import com.norrevex.simplechurch.service.Settings;

/**
 * Holds the object graph that every injected class reads through mComponent.
 */
public class SimpleChurchApplication extends Application {

    /**
     * Typed as CommonComponent so a test can assign its own component after the application
     * starts and before anything is injected.
     */
    public static CommonComponent mComponent;

    private static SimpleChurchApplication instance;

    private FirebaseAnalytics defaultAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        FirebaseApp.initializeApp(this);

        mComponent = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(this))
                .build();

        // The hostname (and a fixed subdomain, if any) come from the manifest.
        Settings.syncWithManifest(this);
    }

    public static SimpleChurchApplication getInstance() {
        return instance;
    }

    /**
     * True while the app's own test graph (the com.norrevex.testing package) is in use.
     */
    public static boolean isRunningTest() {
        return mComponent != null && mComponent.getClass().getName().startsWith("com.norrevex.testing.");
    }

    public synchronized FirebaseAnalytics getDefaultAnalytics() {
        if (defaultAnalytics == null) {
            defaultAnalytics = FirebaseAnalytics.getInstance(this);
        }
        return defaultAnalytics;
    }
}

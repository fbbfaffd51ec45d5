package com.norrevex.simplechurch;

import android.content.ComponentName;

import com.google.firebase.sessions.SessionLifecycleService;

import org.robolectric.Shadows;

/**
 * The app as the tests start it. Firebase Sessions binds its lifecycle service, which only the
 * library's own manifest declares (library manifests are not merged), so Android refuses the bind;
 * Robolectric would instead connect it to no binder, and the library's next message then fails on
 * a background thread, where Crashlytics ends the process.
 */
public class TestSimpleChurchApplication extends SimpleChurchApplication {
    @Override
    public void onCreate() {
        Shadows.shadowOf(this).declareComponentUnbindable(new ComponentName(this, SessionLifecycleService.class));
        super.onCreate();
    }
}

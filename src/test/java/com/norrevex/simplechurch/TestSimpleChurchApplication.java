package com.norrevex.simplechurch;

import android.content.Intent;
import android.os.IBinder;
import android.os.Process;
import com.google.firebase.sessions.SessionLifecycleService;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * The app's Application as Robolectric runs it, with what Android's service host would give it
 * before it starts: Firebase's session service, which Crashlytics binds to while the app starts.
 */
public class TestSimpleChurchApplication extends SimpleChurchApplication {
    @Override
    public void onCreate() {
        Intent sessions = new Intent(this, SessionLifecycleService.class)
                .setAction(String.valueOf(Process.myPid())).setPackage(getPackageName());
        IBinder binder = Robolectric.buildService(SessionLifecycleService.class, sessions).create().get().onBind(sessions);
        Shadows.shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(sessions, sessions.getComponent(), binder);
        super.onCreate();
    }
}

package com.norrevex.simplechurch.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.norrevex.giving.service.GivingDataService;
import com.norrevex.giving.service.GivingSession;
import com.norrevex.simplechurch.R;
import com.norrevex.simplechurch.SimpleChurchApplication;
import com.norrevex.simplechurch.service.DataService;
import com.norrevex.simplechurch.service.Settings;

import javax.inject.Inject;

import okhttp3.Call;

/**
 * Entry screen. It hosts the sign-in form while no session is stored and the home screen once one
 * is.
 */
public class MainActivity extends BaseActivity {

    @Inject DataService dataService;
    @Inject GivingDataService givingService;
    @Inject Settings settings;

    /**
     * Ends the session on the server and on the device, then restarts at the sign-in screen. The
     * context may be the application or a service, so the restart uses a new task.
     */
    public static void logout(Context context, Settings settings) {
        if (settings.isLoggedIn()) {
            // The request is built before the local session is cleared below; its answer is not
            // awaited.
            DataService.load(context).logoutUser(settings.sessionID, new DataService.SimpleResponseHandler() {
                @Override
                public void onSuccess() {}

                @Override
                public void onRequestFailure(Call call, Exception exception) {}

                @Override
                public void onResponseFailure(String responseBody, Exception exception) {}
            });
        }

        settings.logout(context);
        // Puts back the site the manifest names, which the sign-in form then hides.
        Settings.syncWithManifest(context);
        GivingSession.load(context).logout(context);

        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        SimpleChurchApplication.mComponent.inject(this);

        // The shared settings may predate a session saved or cleared through another instance.
        settings.reload(this);

        // After a recreation the fragment manager restores the fragment that was showing.
        if (savedInstanceState == null) {
            if (settings.isLoggedIn() && settings.isValidSession()) {
                showHomeView(true);
            } else {
                showFragment(new SignInFragment());
            }
        }
    }

    /**
     * Replaces whatever is showing with the home screen. needsSync false skips the sync on its
     * first resume, as after the sync that follows a sign in.
     */
    public void showHomeView(boolean needsSync) {
        HomeFragment fragment = new HomeFragment();
        fragment.needsSync = needsSync;
        showFragment(fragment);
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main_container, fragment)
                .commit();
    }
}

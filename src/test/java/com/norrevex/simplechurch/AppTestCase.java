package com.norrevex.simplechurch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.norrevex.simplechurch.service.SyncService;
import com.norrevex.simplechurch.ui.HomeFragment;
import com.norrevex.simplechurch.ui.MainActivity;
import com.squareup.picasso.PicassoProvider;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import localapi.LocalApi;
import localapi.Store;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app in its host, Robolectric, against the local API server (stubs/server): the server
 * back at its seed for every test, the sync service created when the app binds to it, as Android
 * does for BIND_AUTO_CREATE, and the manifest's content providers created at start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TestSimpleChurchApplication.class)
public abstract class AppTestCase {
    protected Store server;
    protected Application app;

    private final List<Throwable> crashes = new CopyOnWriteArrayList<>();

    @Before
    public void startHost() {
        // On a device an uncaught exception ends the app; here it fails the test with its trace.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        server = LocalApi.reset();
        app = RuntimeEnvironment.getApplication();
        SyncService shell = Robolectric.buildService(SyncService.class).get();
        IBinder autoCreate = shell.new LocalBinder() {
            @Override
            public SyncService getService() {
                return Robolectric.buildService(SyncService.class).create().get();
            }
        };
        Intent sync = new Intent(app, SyncService.class);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(sync, sync.getComponent(), autoCreate);
        // Android creates the manifest's content providers at start; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
    }

    @After
    public void stopHost() {
        // A sync still running would go on into the next test's app.
        waitFor("the syncs to end", () -> broadcasts(SyncService.SYNC_STARTED) == broadcasts(SyncService.SYNC_FINISHED));
        if (!crashes.isEmpty()) {
            throw new AssertionError("uncaught exception on a background thread", crashes.get(0));
        }
    }

    protected long broadcasts(String action) {
        while (true) {
            try {
                return Shadows.shadowOf(app).getBroadcastIntents().stream().filter(i -> action.equals(i.getAction())).count();
            } catch (ConcurrentModificationException e) {
                // The sync service broadcasts from its own thread while the list is read: read it again.
            }
        }
    }

    /** Lets the main thread run for a while, with the clock moving as it would on a device. */
    protected static void idle(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main thread until the condition holds, while network replies come in. */
    protected static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            idle(50);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle(50);
    }

    protected static Fragment shownFragment(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    protected static MainActivity launch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(500);
        return main;
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        idle(100);
    }

    /** From the launcher to the home screen, through the sign-in form and the first sync. */
    protected MainActivity signIn(String username, String password) {
        MainActivity main = launch();
        type(main, R.id.txtDomain, "demo");
        type(main, R.id.txtUsername, username);
        type(main, R.id.txtPassword, password);
        tap(main, R.id.btnSignIn);
        waitFor("the home screen", () -> shownFragment(main) instanceof HomeFragment);
        return main;
    }

    /** The activity that the given one started last, created and resumed. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T next = Robolectric.buildActivity(type, intent).setup().get();
        idle(300);
        return next;
    }

    /** All the text the latest dialog shows. */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        StringBuilder text = new StringBuilder();
        collectText(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    protected static String screenText(Activity activity) {
        StringBuilder text = new StringBuilder();
        collectText(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collectText(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), out);
            }
        }
    }

    /** Saves what the screen shows as target/screens/NAME.png. */
    protected static void shot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

/*
 * Runs the app on the testing package's Dagger graph instead of the default one. Before each test,
 * the @Before step builds an ApplicationTestModule and installs a component built from it as
 * SimpleChurchApplication.mComponent, so later injections draw from this graph. One test signs in
 * and checks the user id that was stored. The other sets the module's settingsClass to
 * SettingsWithLimitedAccess and stores a session before launch.
 */
package com.norrevex.testing.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import com.norrevex.simplechurch.AppTestCase;
import com.norrevex.simplechurch.R;
import com.norrevex.simplechurch.SimpleChurchApplication;
import com.norrevex.simplechurch.service.Settings;
import com.norrevex.simplechurch.ui.HomeFragment;
import com.norrevex.simplechurch.ui.MainActivity;
import com.norrevex.testing.SampleData;
import com.norrevex.testing.service.SettingsWithLimitedAccess;
import org.junit.Before;
import org.junit.Test;

/** The app on the testing package's object graph: mock routes answered from the sample assets. */
public class TestComponentTest extends AppTestCase {
    /**
     * Kept as a field so that a test can change the module's settingsClass after the component has
     * been built.
     */
    private ApplicationTestModule module;

    @Before
    public void useTestComponent() {
        module = new ApplicationTestModule((SimpleChurchApplication) app, app);
        SimpleChurchApplication.mComponent = DaggerApplicationTestComponent.builder().applicationTestModule(module).build();
    }

    @Test
    public void adminRoutesSignInAndSyncTheSampleUserMeta() {
        assertTrue(SimpleChurchApplication.isRunningTest()); // the app's own tests: My profile loads no avatar
        MainActivity main = signIn("sam", "any password");
        Settings settings = Settings.load(app);
        // 367 is the id that the sample sign-in yields. The current user's uid and the user id are
        // both expected to hold it.
        assertEquals(367, settings.getCurrentUserUID());
        assertEquals(367, settings.getUserId());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnAttendance).getVisibility());
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void limitedAccessHomeOffersOnlyTheDirectory() {
        // The raw cast lets the limited-access subclass be assigned to the field whatever its
        // generic type.
        module.settingsClass = (Class) SettingsWithLimitedAccess.class;
        // Saving a session with user meta before launch makes the app open home directly instead
        // of the sign-in screen.
        Settings stored = Settings.loadExistingSession("demo", app);
        stored.setUserMeta(SampleData.userMeta(app, "sample_user_meta_admin.json"));
        stored.save(app);

        MainActivity main = launch();
        waitFor("the home screen", () -> shownFragment(main) instanceof HomeFragment);
        String home = screenText(main);
        assertTrue(home, home.contains("Directory"));
        assertFalse(home, home.contains("Groups") || home.contains("Interactions"));
        // With limited access, the staff actions container is hidden as well as the Groups and
        // Interactions sections.
        assertEquals(View.GONE, main.findViewById(R.id.actionsContainer).getVisibility());
    }
}

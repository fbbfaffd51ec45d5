/*
 * Drives the app from MainActivity under Robolectric and checks both the screens and the state of
 * the test server (server) and of the stored Settings. Each test begins with the inherited launch
 * or signIn helper. Before asserting, it uses waitFor on asynchronous results such as dialogs,
 * server replies or sync broadcasts. Syncs are counted through finishedSyncs. Local data is read
 * through repositories injected into activity objects that are never started, with each query run
 * off the main thread by onWorker.
 */
package com.norrevex.simplechurch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.mikepenz.aboutlibraries.ui.LibsActivity;
import com.norrevex.simplechurch.AppTestCase;
import com.norrevex.simplechurch.R;
import com.norrevex.simplechurch.SimpleChurchApplication;
import com.norrevex.simplechurch.db.Group;
import com.norrevex.simplechurch.service.Settings;
import com.norrevex.simplechurch.service.SyncService;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.stream.Collectors;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Start, sign in, forgot password, app details, home, sync and sign out, from the launcher against the local server. */
public class StartAndSignInTest extends AppTestCase {
    @Test
    public void startShowsSignInThenAdminSignsInToHome() throws Exception {
        MainActivity main = launch();
        assertTrue(shownFragment(main) instanceof SignInFragment);
        shot(main, "sign-in");

        main = signIn("admin", "admin123");
        shot(main, "home-admin");
        assertTrue(Settings.load(app).isLoggedIn());

        // Started again with the session stored: straight to home, which syncs with its progress circle.
        MainActivity again = launch();
        assertTrue(shownFragment(again) instanceof HomeFragment);
        waitFor("the home sync", () -> finishedSyncs() == 2);
    }

    @Test
    public void wrongPasswordShowsMessageAndEmptyFieldsSendNothing() {
        MainActivity main = launch();
        // Each row is passed to fill as site, username, password, with exactly one field empty.
        // messages[i] is the toast for row i: row 0 has no username, row 1 no site, row 2 no
        // password.
        String[][] forms = { { "demo", "", "pw" }, { "", "admin", "pw" }, { "demo", "admin", "" } };
        String[] messages = { "Please enter a username", "Please enter a domain", "No password entered" };
        for (int i = 0; i < forms.length; i++) {
            fill(main, forms[i][0], forms[i][1], forms[i][2]);
            tap(main, R.id.btnSignIn);
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            // No session on the server shows that the empty field was refused before any sign-in
            // request was sent.
            assertTrue(server.sessions.isEmpty());
        }

        // Every field is filled here, so the request reaches the server. The refusal comes back
        // asynchronously as a dialog rather than a toast, which is why the next line waits for it.
        fill(main, "demo", "admin", "wrong");
        tap(main, R.id.btnSignIn);
        waitFor("the failure alert", () -> ShadowDialog.getLatestDialog() != null);
        assertTrue(dialogText().contains("Username or password is incorrect!"));
        assertTrue(server.sessions.isEmpty());
    }

    @Test
    public void forgotPasswordSendsRequestAndRefusesEmptyInput() {
        MainActivity main = launch();
        // The password is empty and the username is "admin", which the forgot-password dialog
        // takes as its initial input.
        fill(main, "demo", "admin", "");
        tap(main, R.id.btnForgotPassword);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("admin", dialog.getInputEditText().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The reply replaces the input dialog as the latest dialog, so a different latest dialog
        // means the server has answered.
        waitFor("the reply", () -> ShadowDialog.getLatestDialog() != dialog);
        assertTrue(dialogText().contains("Please check your email for your new password."));

        tap(main, R.id.btnForgotPassword);
        MaterialDialog empty = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Clearing the input makes the dialog refuse the request locally with a toast instead of
        // sending it.
        empty.getInputEditText().setText("");
        empty.getActionButton(DialogAction.POSITIVE).performClick();
        idle(100);
        assertEquals("No username or email address provided", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appDetailsOpensTheLibrariesScreen() throws Exception {
        MainActivity main = launch();
        tap(main, R.id.btnDebugInfo);
        LibsActivity libs = follow(main, LibsActivity.class);
        // The details text appears asynchronously, so the test waits for the version line before
        // taking the screenshot.
        waitFor("the details", () -> screenText(libs).contains("Version: 1.10.2"));
        shot(libs, "app-details");
        assertEquals("App Details", libs.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void homeShowsWhatTheUserMayUse() throws Exception {
        MainActivity admin = signIn("admin", "admin123");
        assertTrue(screenText(admin).contains("People\nGroups\nInteractions\nCalendar"));
        assertEquals(View.GONE, admin.findViewById(R.id.btnGive).getVisibility());
        // The first three entries of screens are opened by these buttons. The remaining four are
        // opened by the children of sectionsList in order: for example, i = 4 clicks child 1, the
        // Groups row, and expects GroupsActivity.
        int[] buttons = { R.id.btnAttendance, R.id.btnContact, R.id.btnProfile };
        Class<?>[] screens = { AttendanceActivity.class, MassContactActivity.class, ProfileActivity.class,
                IndividualsActivity.class, GroupsActivity.class, InteractionsActivity.class, CalendarActivity.class };
        RecyclerView sections = admin.findViewById(R.id.sectionsList);
        for (int i = 0; i < screens.length; i++) {
            View button = i < buttons.length ? admin.findViewById(buttons[i]) : sections.getChildAt(i - buttons.length);
            button.performClick();
            // Robolectric's getNextStartedActivity removes the intent it returns, so each click is
            // checked against its own intent only.
            assertEquals(screens[i].getName(), Shadows.shadowOf(admin).getNextStartedActivity().getComponent().getClassName());
        }

        // A member without staff permissions: no staff actions, the people list only through the directory.
        MainActivity.logout(admin, Settings.load(app));
        MainActivity member = signIn("priya", "priya123");
        shot(member, "home-member");
        assertEquals(View.GONE, member.findViewById(R.id.btnAttendance).getVisibility());
        assertEquals(View.GONE, member.findViewById(R.id.btnContact).getVisibility());
        assertTrue(screenText(member).contains("My Profile\nDirectory\nCalendar\n"));
    }

    @Test
    public void syncFillsTheLocalDatabase() throws Exception {
        signIn("member", "member123");
        // The test takes the first people-chunk broadcast sent during the sign-in sync.
        Intent chunk = Shadows.shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> SyncService.SYNC_CHUNK_PEOPLE.equals(i.getAction())).findFirst().get();
        assertEquals(12, chunk.getIntExtra("total", 0));
        assertEquals(12, chunk.getIntExtra("nextChunk", 0));
        // These activities are only injection targets that expose their repositories. They are
        // never started.
        GroupDetailActivity db = new GroupDetailActivity();
        SimpleChurchApplication.mComponent.inject(db);
        IndividualsActivity people = new IndividualsActivity();
        SimpleChurchApplication.mComponent.inject(people);
        // The member's groups and the directory; the Youth Group's people and the directory's, with their memberships.
        assertEquals(Set.of(10L, 12L, 13L), new TreeSet<>(onWorker(() -> db.groupRepository.loadAllGroupGids())));
        assertEquals(Set.of(1L, 2L, 3L, 5L, 6L, 7L, 8L, 9L, 10L, 11L, 12L, 13L), new TreeSet<>(onWorker(() -> people.personRepository.loadAllPersonUids())));
        // Person 5's groups match the member's groups listed above.
        assertEquals(Set.of(10L, 12L, 13L), onWorker(() -> db.groupPersonJoinRepository.getGroupsForPerson(5))
                .stream().map(Group::getGid).collect(Collectors.toSet()));

        // The next sync: a person added to the Youth Group on the server is stored, one removed there is gone.
        JsonObject added = new JsonObject();
        added.addProperty("uid", 14);
        added.addProperty("fname", "Grace");
        added.addProperty("lname", "Kim");
        // Unix seconds: the new person's updated time and the time of its membership both use this
        // value.
        long now = System.currentTimeMillis() / 1000;
        added.addProperty("updated", now);
        server.people.put(14L, added);
        // The new person joins group 12, the Youth Group, on the server, while person 13 is
        // deleted there.
        server.groups.get(12L).members.put(14L, now);
        server.removePerson(13);
        // The relaunch starts the home sync. The broadcast count also includes the sign-in sync,
        // so it waits for 2.
        launch();
        waitFor("the home sync", () -> finishedSyncs() == 2);
        // 14 has been added and 13 has gone compared with the first sync's set.
        assertEquals(Set.of(1L, 2L, 3L, 5L, 6L, 7L, 8L, 9L, 10L, 11L, 12L, 14L), new TreeSet<>(onWorker(() -> people.personRepository.loadAllPersonUids())));
    }

    @Test
    public void signOutFromTheProfileMenuEndsTheSessionAndWipesLocalData() throws Exception {
        MainActivity main = signIn("admin", "admin123");
        tap(main, R.id.btnProfile);
        ProfileActivity profile = follow(main, ProfileActivity.class);
        // The sign-out menu item only appears once the profile's options are shown, so the tap
        // must wait for it.
        waitFor("the options", () -> profile.findViewById(R.id.action_sign_out) != null);
        tap(profile, R.id.action_sign_out);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor("the server to end the session", () -> server.sessions.isEmpty());

        assertFalse(Settings.load(app).isLoggedIn());
        GroupDetailActivity db = new GroupDetailActivity();
        SimpleChurchApplication.mComponent.inject(db);
        // After sign-out, the local group table is empty as well.
        assertTrue(onWorker(() -> db.groupRepository.loadAllGroupGids()).isEmpty());
        MainActivity back = follow(profile, MainActivity.class);
        assertTrue(shownFragment(back) instanceof SignInFragment);
    }

    @Test
    public void expiredSessionSignsOutFromHomeAfterOneFinishedSync() {
        signIn("admin", "admin123");
        // Dropping every server session makes the stored session invalid while the app still
        // reports being logged in.
        server.sessions.clear();

        MainActivity home = launch();
        waitFor("the sign-out", () -> !Settings.load(app).isLoggedIn());
        // The extra idle time would let any further sync finish, so a count still at 2 shows that
        // none ran after the sign-out.
        idle(500);
        assertEquals(2, finishedSyncs());
        assertTrue(shownFragment(follow(home, MainActivity.class)) instanceof SignInFragment);
    }

    @Test
    public void siteNamedInTheManifestHidesTheSiteField() throws PackageManager.NameNotFoundException {
        // This puts a subdomain entry into the app's manifest metadata. syncWithManifest must copy
        // it into Settings before launch for the sign-in form to see it.
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("subdomain", "demo");
        Settings.syncWithManifest(app);
        MainActivity main = launch();
        assertEquals(View.GONE, main.findViewById(R.id.domainContainer).getVisibility());
    }

    private static void fill(MainActivity main, String site, String username, String password) {
        type(main, R.id.txtDomain, site);
        type(main, R.id.txtUsername, username);
        type(main, R.id.txtPassword, password);
    }

    private long finishedSyncs() {
        return broadcasts(SyncService.SYNC_FINISHED);
    }

    /**
     * The query runs on a separate thread, and this method blocks until it returns. A failure in
     * the query is rethrown by FutureTask.get wrapped in an ExecutionException.
     */
    private static <T> T onWorker(Callable<T> query) throws Exception {
        FutureTask<T> task = new FutureTask<>(query);
        new Thread(task).start();
        return task.get();
    }
}

/*
 * Drives the person edit form through Robolectric against the local test server: editing a
 * profile, adding a member from the People list, and creating an account from the sign-in screen,
 * with its refusals. Each test walks the real chain of screens: open takes the intent the current
 * activity started and builds that activity, the test fills its form rows, and returnTo hands the
 * finished screen's result back to its caller. Form rows are found by content description or shown
 * text, after scrolling the RecyclerView so each row gets bound. The tests then check the server's
 * stored records or what the screen shows afterwards.
 */
package com.norrevex.simplechurch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.norrevex.simplechurch.AppTestCase;
import com.norrevex.simplechurch.R;
import com.norrevex.simplechurch.service.Settings;
import java.util.ArrayList;
import localapi.Store;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Edit a person, add a member and create an account, from the launcher against the local server. */
public class IndividualEditTest extends AppTestCase {
    @Test
    public void adminEditsCellPhoneFromProfile() throws Exception {
        MainActivity main = signIn("admin", "admin123");
        tap(main, R.id.btnProfile);
        ActivityController<ProfileActivity> profile = open(main, ProfileActivity.class);
        // The wait also checks that the profile loaded the current cell number before anything is
        // edited.
        waitFor("the profile", () -> screenText(profile.get()).contains("217-555-0101"));
        tap(profile.get(), R.id.btnShowOptions);
        tap(profile.get(), R.id.action_edit);
        ActivityController<IndividualEditActivity> edit = open(profile.get(), IndividualEditActivity.class);
        field(edit.get(), "Cell").setText("217-555-0199");
        pick(labelled(edit.get(), "T-Shirt Size"), "L");
        pick(labelled(edit.get(), "Gender"), "Female");
        // Tapping the Baptized field opens a date dialog, which the next lines pick up as the
        // latest dialog.
        field(edit.get(), "Baptized").performClick();
        idle(300);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from zero, so month 5 is June and the server later holds
        // 1990-06-03.
        picker.updateDate(1990, 5, 3);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle(300);
        shot(edit.get(), "individual-edit");
        // With the last name blank the first save is refused with a dialog and the screen stays
        // open. done returns because the loading indicator hides, not because the activity
        // finished.
        field(edit.get(), "Last Name").setText("");
        done(edit.get());
        assertTrue(dialogShows("First and last name are required."));
        // With the name restored the second save goes through and the activity finishes, which
        // returnTo later asserts.
        field(edit.get(), "Last Name").setText("Carter");
        done(edit.get());

        // The record at key 1 is the one edited from the profile. The T-shirt size is stored in
        // text1, and Female is stored as male 0.
        JsonObject saved = server.people.get(1L);
        assertEquals("217-555-0199", saved.get("phoneCell").getAsString());
        assertEquals("L", saved.get("text1").getAsString());
        assertEquals(0, saved.get("male").getAsLong());
        assertEquals("1990-06-03", saved.get("dateBaptism").getAsString());
        // The profile is paused while the edit screen is up and resumed after it gets the result,
        // as on a device. The wait then expects the new number on the resumed screen.
        profile.pause();
        returnTo(profile.get(), edit);
        profile.resume();
        waitFor("the new phone", () -> screenText(profile.get()).contains("217-555-0199"));
    }

    @Test
    public void adminAddsMemberFromPeopleList() throws Exception {
        MainActivity main = signIn("admin", "admin123");
        tapRow(main.findViewById(R.id.sectionsList), "People");
        ActivityController<IndividualsActivity> people = open(main, IndividualsActivity.class);
        menu(people.get(), R.id.action_add);
        ActivityController<IndividualEditActivity> edit = open(people.get(), IndividualEditActivity.class);
        field(edit.get(), "First Name").setText("Grace");
        field(edit.get(), "Last Name").setText("Okafor");
        // After the save the form starts a groups screen instead of finishing, which the next
        // lines handle.
        done(edit.get());
        // Users who may edit every group's members skip the group with "done".
        ActivityController<GroupsActivity> groups = open(edit.get(), GroupsActivity.class);
        menu(groups.get(), R.id.action_done);
        returnTo(edit.get(), groups);
        // The form finishes only once it has the groups screen's result.
        waitFor("the new member", () -> edit.get().isFinishing());

        returnTo(people.get(), edit);
        // The list shows the new person as "last, first".
        waitFor("the new member listed", () -> row(people.get().findViewById(R.id.individualsList), "Okafor, Grace") != null);
    }

    @Test
    public void newAccountFromSignInLandsOnHomeSignedIn() throws Exception {
        MainActivity main = launch();
        type(main, R.id.txtDomain, "demo");
        tap(main, R.id.btnCreateNewUser);
        // With create-new-user set, the sign-in button starts the account form instead of signing
        // in.
        tap(main, R.id.btnSignIn);
        // peek leaves the intent queued, so open can still take it.
        waitFor("the account form", () -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
        ActivityController<IndividualEditActivity> edit = open(main, IndividualEditActivity.class);
        field(edit.get(), "Username").setText("grace");
        field(edit.get(), "Password").setText("secret1");
        field(edit.get(), "Confirm Password").setText("secret1");
        field(edit.get(), "First Name").setText("Grace");
        field(edit.get(), "Last Name").setText("Okafor");
        done(edit.get());

        returnTo(main, edit);
        waitFor("the home screen", () -> shownFragment(main) instanceof HomeFragment);
        // Optional.get throws if the server holds no user named grace, which fails the test.
        Store.User user = server.users.stream().filter(u -> u.username.equals("grace")).findFirst().get();
        // The new account's uid becomes the signed-in user saved in Settings.
        assertEquals(user.uid, Settings.load(main).getCurrentUserUID());
    }

    @Test
    public void accountFormRefusesTakenUsernameShortPasswordAndClosedSite() throws Exception {
        // The count is taken first so the last assert shows that none of the refusals created a
        // user.
        int users = server.users.size();
        MainActivity main = launch();
        type(main, R.id.txtDomain, "demo");
        tap(main, R.id.btnCreateNewUser);
        // Turning self-registration off on the server's church record makes the first sign-in tap
        // refuse with a dialog instead of opening the form.
        server.church.getAsJsonObject("selfRegistration").addProperty("enabled", false);
        tap(main, R.id.btnSignIn);
        waitFor("the refusal", () -> dialogShows(main.getString(R.string.account_creation_not_allowed)));

        server.church.getAsJsonObject("selfRegistration").addProperty("enabled", true);
        tap(main, R.id.btnSignIn);
        waitFor("the account form", () -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
        IndividualEditActivity edit = open(main, IndividualEditActivity.class).get();
        EditText username = field(edit, "Username");
        username.setText("member");
        // Focusing Username and then Password moves focus off the username, which is when the form
        // is expected to report the taken name.
        username.requestFocus();
        field(edit, "Password").requestFocus();
        waitFor("the taken username", () -> dialogShows("Username already exists"));

        // A three-letter password is refused on the form with a toast when the save icon is
        // tapped, and no user is created.
        field(edit, "Password").setText("abc");
        Shadows.shadowOf(edit).clickMenuItem(android.R.id.home);
        assertEquals(edit.getString(R.string.change_password_length), ShadowToast.getTextOfLatestToast());
        assertEquals(users, server.users.size());
    }

    /** Starts the activity that the given one started last, keeping its controller. */
    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so successive calls walk the
        // started activities in order.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs the activity through create, start and resume with the intent that was
        // actually sent, so its extras reach it.
        ActivityController<T> next = Robolectric.buildActivity(type, intent).setup();
        idle(300);
        return next;
    }

    /** Hands the finished activity's result back to the one that started it. */
    private static void returnTo(Activity caller, ActivityController<? extends Activity> finished) {
        ShadowActivity shadow = Shadows.shadowOf(finished.get());
        // The finishing check makes sure the activity ended, and so set its result, before that
        // result is passed on.
        assertTrue(finished.get().isFinishing());
        // Passing the finished activity's own intent lets Robolectric match it to the request the
        // caller started, so the caller gets the right request code.
        Shadows.shadowOf(caller).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        idle(300);
    }

    /** The done icon of the edit screen, then the server's reply. */
    private static void done(IndividualEditActivity edit) {
        Shadows.shadowOf(edit).clickMenuItem(android.R.id.home);
        // Finishing means the save went through. A hidden loading indicator with the screen still
        // open means the save was refused or failed, and the caller tells the two apart.
        waitFor("the save", () -> edit.isFinishing() || edit.findViewById(R.id.loadingIndicator).getVisibility() != View.VISIBLE);
    }

    /** The text field of the edit row with that label, scrolled into view. */
    private static EditText field(Activity edit, String label) {
        RecyclerView list = edit.findViewById(R.id.details);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A RecyclerView has views only for rows near the visible area, so each position is
            // scrolled to before it is searched.
            list.scrollToPosition(i);
            idle(20);
            ArrayList<View> found = new ArrayList<>();
            // This search matches any content description that contains the label, ignoring case.
            list.findViewsWithText(found, label, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            for (View view : found) {
                // The exact comparison keeps "Password" from returning the "Confirm Password"
                // field.
                if (view instanceof EditText && label.contentEquals(view.getContentDescription())) {
                    return (EditText) view;
                }
            }
        }
        throw new AssertionError("no field " + label);
    }

    /** Taps the item of the activity's toolbar menu. */
    private static void menu(Activity activity, int id) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // Fails when the item is hidden, so it also checks that the action is offered to this
        // user.
        assertTrue(menu.findItem(id).isVisible());
        menu.performIdentifierAction(id, 0);
        idle(100);
    }

    /** The row whose label shows the text. */
    private static View labelled(Activity edit, String label) {
        View row = row(edit.findViewById(R.id.details), label);
        assertNotNull("no row " + label, row);
        return row;
    }

    /** Opens the row's option list and picks the option. */
    private static void pick(View row, String option) {
        // In a row with options, the btnDate view opens the option list dialog.
        row.findViewById(R.id.btnDate).performClick();
        idle(300);
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, option, View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        idle(300);
    }

    private static boolean dialogShows(String text) {
        // The null check keeps dialogText from being called before any dialog has shown.
        return ShadowDialog.getLatestDialog() != null && dialogText().contains(text);
    }

    /** The row of the list that shows the text, scrolled into view, or null. */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle(20);
            ArrayList<View> found = new ArrayList<>();
            list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                // findContainingItemView climbs from the matching text to the list's direct child,
                // which is the whole row.
                return list.findContainingItemView(found.get(0));
            }
        }
        // Returning null lets callers wait for a row or assert that it is absent.
        return null;
    }

    private static void tapRow(RecyclerView list, String text) {
        View row = row(list, text);
        assertNotNull("no row " + text, row);
        row.performClick();
        idle(100);
    }
}

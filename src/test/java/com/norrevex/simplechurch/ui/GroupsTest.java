/*
 * Walks the groups screens against the local server, as an admin or as a member, and reads their
 * lists as text. A list is read by joining the visible TextViews of each laid-out row, so expected
 * values are whole-row strings, one per line. Several tests change the local server's state
 * directly, such as a membership entry or its session map, to reach permission and error paths.
 * They also check server records after adds and removes. Activities started for a result get that
 * result handed back through the shadow of the screen that started them.
 */
package com.norrevex.simplechurch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norrevex.simplechurch.AppTestCase;
import com.norrevex.simplechurch.R;
import com.norrevex.simplechurch.model.GroupPeopleViewModel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The groups screens from the home screen against the local server: browse, a group's members, a
 * person's groups with their add and remove, and check-in mode's empty choice. Picking a group is
 * AttendanceTest's and MassContactTest's.
 */
public class GroupsTest extends AppTestCase {
    private GroupsActivity openGroups(MainActivity main) {
        tapRow(main, R.id.sectionsList, "Groups");
        GroupsActivity groups = follow(main, GroupsActivity.class);
        // Returns once the list holds a known group, which shows that it has loaded.
        waitFor("the groups", () -> rows(groups, R.id.groupsList).contains("Youth Group"));
        return groups;
    }

    /** Home, my profile, its Groups option: the signed-in person's groups. */
    private GroupsActivity openMyGroups(MainActivity main) {
        tap(main, R.id.btnProfile);
        ProfileActivity profile = follow(main, ProfileActivity.class);
        // Waits until the Groups option exists before clicking it.
        waitFor("the profile options", () -> profile.findViewById(R.id.action_groups) != null);
        profile.findViewById(R.id.action_groups).performClick();
        GroupsActivity mine = follow(profile, GroupsActivity.class);
        waitFor("my groups", () -> rows(mine, R.id.groupsList).contains("Men's Bible Study"));
        return mine;
    }

    @Test
    public void adminBrowsesSortedGroupsSearchesAndOpensOne() throws Exception {
        GroupsActivity groups = openGroups(signIn("admin", "admin123"));
        shot(groups, "groups-admin");
        // Rows come sorted by name, each row's texts are joined by spaces, and a final row follows
        // that is not a group.
        assertEquals("Men's Bible Study 4\nPrayer Team 3\nWorship Team 4\nYouth Group 4\n||Directory||\n",
                rows(groups, R.id.groupsList));
        // Browse mode offers no removal on a long press: there is no person to remove.
        assertFalse(row(groups, R.id.groupsList, "Prayer Team").performLongClick());

        Shadows.shadowOf(groups).clickMenuItem(R.id.action_search);
        idle(500);
        type(groups, R.id.txtSearchTerm, "you");
        // The search is polled until the list shows only the match.
        waitFor("the search", () -> rows(groups, R.id.groupsList).equals("Youth Group 4\n"));
        type(groups, R.id.txtSearchTerm, "choir");
        // A term that matches no group shows the empty-list message.
        waitFor("no groups", () -> screenText(groups).contains(groups.getString(R.string.no_groups)));
        groups.clearSearchButtonTapped(null);
        waitFor("all groups", () -> rows(groups, R.id.groupsList).startsWith("Men's Bible Study"));

        tapRow(groups, R.id.groupsList, "Youth Group");
        // The tap starts the group's detail with gid 12, the same Youth Group id that the server
        // map uses in later tests.
        assertEquals(12L, Shadows.shadowOf(groups).peekNextStartedActivity().getLongExtra("gid", 0));
    }

    @Test
    public void memberWithoutViewRightsGetsThePermissionMessage() {
        // Changes one membership entry on the local server before signing in, so the member's two
        // groups behave differently below.
        server.groups.get(14L).members.put(5L, 0L);
        GroupsActivity mine = openMyGroups(signIn("member", "member123"));
        tapRow(mine, R.id.groupsList, "Men's Bible Study");
        // getNextStartedActivity consumes the intent, so the later null shows that the second tap
        // started nothing.
        assertEquals(GroupDetailActivity.class.getName(), Shadows.shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        tapRow(mine, R.id.groupsList, "Prayer Team");
        assertEquals("Sorry, you don't have permission to view this group's members", ShadowToast.getTextOfLatestToast());
        assertEquals(null, Shadows.shadowOf(mine).getNextStartedActivity());
    }

    @Test
    public void groupMembersArePagedSearchedOpenedAndRemoved() {
        GroupsActivity groups = openGroups(signIn("admin", "admin123"));
        tapRow(groups, R.id.groupsList, "Youth Group");
        GroupDetailActivity detail = follow(groups, GroupDetailActivity.class);
        waitFor("the members", () -> rows(detail, R.id.individualsList).contains("Nguyen"));
        assertEquals("Alvarez, Sofia\nCarter, Ethan\nNguyen, David\nNguyen, Joshua\n", rows(detail, R.id.individualsList));

        // Saved first so the sessions can be put back once the failure has been seen.
        Map<String, Long> sessions = new HashMap<>(server.sessions);
        server.sessions.clear(); // a page that fails to load reaches the error observers
        List<Throwable> errors = new ArrayList<>();
        // Uses the same owner as the screen, so ViewModelProvider returns the screen's own view
        // model.
        new ViewModelProvider(detail).get(GroupPeopleViewModel.class).getErrorLiveData().observeForever(errors::add);
        type(detail, R.id.txtSearchTerm, "carter");
        waitFor("the load error", () -> !errors.isEmpty());
        // With the sessions back, the next search loads normally.
        server.sessions.putAll(sessions);
        type(detail, R.id.txtSearchTerm, "josh");
        waitFor("the search", () -> rows(detail, R.id.individualsList).equals("Nguyen, Joshua\n"));
        tapRow(detail, R.id.individualsList, "Joshua");
        Intent person = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(IndividualDetailActivity.class.getName(), person.getComponent().getClassName());

        assertTrue(row(detail, R.id.individualsList, "Joshua").performLongClick());
        confirm();
        waitFor("the removal", () -> !server.groups.get(12L).members.containsKey(7L));
        // The josh search is still in force, so once he is removed the list is empty.
        waitFor("the list without him", () -> rows(detail, R.id.individualsList).isEmpty());

        tap(detail, R.id.btnAddMember);
        IndividualsActivity people = follow(detail, IndividualsActivity.class);
        type(people, R.id.txtSearchTerm, "patel");
        waitFor("the people", () -> rows(people, R.id.individualsList).equals("Patel, Priya\n"));
        tapRow(people, R.id.individualsList, "Patel");
        // The picker's result is handed back as OK with its result intent, which the detail screen
        // uses to add the person.
        Shadows.shadowOf(detail).receiveResult(people.getIntent(), Activity.RESULT_OK, Shadows.shadowOf(people).getResultIntent());
        waitFor("the addition", () -> "Added!".equals(ShadowToast.getTextOfLatestToast()));
        // Person 10 is now in group 12 on the server.
        assertTrue(server.groups.get(12L).members.containsKey(10L));
    }

    @Test
    public void adminAddsAGroupToTheirProfileAndRemovesIt() {
        GroupsActivity mine = openMyGroups(signIn("admin", "admin123"));
        // The admin's own groups, in the order the screen lists them, with no counts.
        assertEquals("Worship Team\nMen's Bible Study\n", rows(mine, R.id.groupsList));

        tap(mine, R.id.btnAddGroup);
        GroupsActivity pick = follow(mine, GroupsActivity.class);
        waitFor("the groups", () -> rows(pick, R.id.groupsList).contains("Youth Group"));
        tapRow(pick, R.id.groupsList, "Youth Group");
        // The picker started for adding hands its choice back to the profile's groups screen.
        Shadows.shadowOf(mine).receiveResult(pick.getIntent(), Activity.RESULT_OK, Shadows.shadowOf(pick).getResultIntent());
        waitFor("the addition", () -> rows(mine, R.id.groupsList).contains("Youth Group"));
        assertEquals("Added!", ShadowToast.getTextOfLatestToast());
        // The server's group 12 now holds key 1.
        assertTrue(server.groups.get(12L).members.containsKey(1L));

        // Unlike browse mode, a long press here is handled and asks to remove the group.
        assertTrue(row(mine, R.id.groupsList, "Youth Group").performLongClick());
        confirm();
        waitFor("the removal", () -> !rows(mine, R.id.groupsList).contains("Youth Group"));
        assertEquals(mine.getString(R.string.removed), ShadowToast.getTextOfLatestToast());
        assertFalse(server.groups.get(12L).members.containsKey(1L));
    }

    /** The check-in path itself (groups, badge note, result) is CheckInTest's; here Done with nothing chosen. */
    @Test
    public void checkInDoneRefusesAnEmptyChoice() {
        MainActivity main = signIn("member", "member123");
        tap(main, R.id.btnCheckIn);
        CheckInActivity checkIn = follow(main, CheckInActivity.class);
        RecyclerView children = checkIn.findViewById(R.id.recyclerView);
        waitFor("the children", () -> children.findViewHolderForAdapterPosition(0) != null);
        children.findViewHolderForAdapterPosition(0).itemView.performClick();
        GroupsActivity groups = follow(checkIn, GroupsActivity.class);
        waitFor("the check-in groups", () -> rows(groups, R.id.groupsList).contains("Kids Choir"));

        tapRow(groups, R.id.groupsList, "Kids Choir");
        // The first tap ticks the group and the second unticks it, so nothing is chosen.
        assertEquals(View.VISIBLE, row(groups, R.id.groupsList, "Kids Choir").findViewById(R.id.imgCheck).getVisibility());
        tapRow(groups, R.id.groupsList, "Kids Choir");
        tap(groups, R.id.done);
        assertTrue(dialogText().contains("No Groups Selected"));
        // Done with nothing chosen shows a dialog and keeps the screen open.
        assertFalse(groups.isFinishing());
    }

    private static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Lets the confirmed action start before the caller polls.
        idle(100);
    }

    /** The text of the list's rows, one a line. */
    private static String rows(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children with no adapter position, such as rows being removed, are skipped.
            if (list.getChildAdapterPosition(list.getChildAt(i)) != RecyclerView.NO_POSITION) {
                // Each row's text is trimmed, which drops the trailing space that rowText adds.
                text.append(rowText(list.getChildAt(i)).trim()).append('\n');
            }
        }
        return text.toString();
    }

    private static View row(Activity activity, int listId, String text) {
        rows(activity, listId);
        RecyclerView list = activity.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (rowText(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // Fails the test when no laid-out row contains the text.
        throw new AssertionError("no row " + text);
    }

    private static void tapRow(Activity activity, int listId, String text) {
        row(activity, listId, text).performClick();
        idle(100);
    }

    private static String rowText(View view) {
        // Views that are not visible add nothing, so hidden parts of a row stay out of its text.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            // A space after each TextView keeps a row's texts apart, such as a name and then its
            // count.
            return ((TextView) view).getText() + " ";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(rowText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}

/*
 * Drives the attendance screen from start to finish under Robolectric: sign in, pick a group
 * through the groups picker, mark people, add a visitor through the people picker, save, then
 * reopen to see what the server kept. Pickers are started for a result, so each flow captures the
 * pending request intent, follows the started activity and hands its result back through answer.
 * Rows are found by their visible text, climbing up to the RecyclerView child. Each save waits for
 * the Saved! toast and then for the loading indicator to hide before anything is asserted.
 */
package com.norrevex.simplechurch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norrevex.simplechurch.AppTestCase;
import com.norrevex.simplechurch.R;
import com.norrevex.simplechurch.widget.BackButtonEditText;
import java.util.ArrayList;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Taking attendance from the home screen against the local server. */
public class AttendanceTest extends AppTestCase {
    @Test
    public void adminTakesAttendanceWithVisitorAndReopensIt() throws Exception {
        AttendanceActivity screen = open();
        pickGroup(screen, "Youth Group");
        // Four rows are the group's members on the local server, and later counts build on this
        // number.
        assertEquals(4, rows(screen));

        type(screen, R.id.txtSearchTerm, "nguy");
        // The idle gives the search time to filter before the rows are counted.
        idle(600);
        assertEquals(2, rows(screen));
        screen.clearSearchButtonTapped(null);
        ((BackButtonEditText) screen.findViewById(R.id.txtSearchTerm)).onKeyPreIme(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Closing the search with back brings back the full list of four.
        idle(600);
        assertEquals(4, rows(screen));

        row(screen, "Sofia Alvarez").performClick();
        row(screen, "Ethan Carter").performClick();
        // A long press opens a status dialog, and the Sick row is then looked up in that dialog's
        // window, not on the screen.
        row(screen, "David Nguyen").performLongClick();
        idle(300);
        row(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Sick").performClick();
        idle(300);

        tap(screen, R.id.btnAddVisitor);
        // Captured so that answer can deliver the picker's result against this same request.
        Intent request = Shadows.shadowOf(screen).peekNextStartedActivityForResult().intent;
        IndividualsActivity people = follow(screen, IndividualsActivity.class);
        waitFor("the people list", () -> row(people, "Carter, Lily") != null);
        row(people, "Carter, Lily").performClick();
        answer(screen, request, people);
        // The visitor becomes the fifth row.
        assertEquals(5, rows(screen));

        save(screen);
        screen.onBackPressed();
        // Going back from the loaded session hides the add-visitor button again.
        assertEquals(View.GONE, screen.findViewById(R.id.btnAddVisitor).getVisibility());
        pickGroup(screen, "Youth Group");
        assertEquals(5, rows(screen));
        // The reloaded session keeps the two marked people checked and the unmarked one unchecked.
        assertEquals(View.VISIBLE, row(screen, "Sofia Alvarez").findViewById(R.id.imgCheck).getVisibility());
        assertEquals(View.VISIBLE, row(screen, "Ethan Carter").findViewById(R.id.imgCheck).getVisibility());
        assertEquals(View.GONE, row(screen, "Josh Nguyen").findViewById(R.id.imgCheck).getVisibility());
        ((RecyclerView) screen.findViewById(R.id.individualsList)).scrollToPosition(4);
        // Scrolling to the fifth row first makes sure it is laid out, so its text appears in the
        // screen text read below.
        idle(300);
        String text = screenText(screen);
        // Each status line follows its name, so a name and its status are checked together.
        assertTrue(text, text.contains("David Nguyen\nSick") && text.contains("Lily Carter\nVisitor"));
        shot(screen, "attendance");

        // Tapping the visitor row asks to remove them, and confirming then saving takes the list
        // back to four rows.
        row(screen, "Lily Carter").performClick();
        idle(300);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        save(screen);
        assertEquals(4, rows(screen));
    }

    @Test
    public void headCountSessionSavesItsTotalAndCancelReloads() throws Exception {
        AttendanceActivity screen = open();
        tap(screen, R.id.btnSelectGroup);
        // Backing out of the picker still finishes it, and the result handed back must not reveal
        // the add-visitor button.
        Intent request = Shadows.shadowOf(screen).peekNextStartedActivityForResult().intent;
        GroupsActivity groups = follow(screen, GroupsActivity.class);
        groups.onBackPressed();
        answer(screen, request, groups);
        assertEquals(View.GONE, screen.findViewById(R.id.btnAddVisitor).getVisibility());

        tap(screen, R.id.btnSelectDate);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 0 is January.
        picker.updateDate(2026, 0, 10);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pickGroup(screen, "Men's Bible Study");
        assertEquals(View.GONE, screen.findViewById(R.id.btnAddVisitor).getVisibility());
        // This group's session is a head count, so there is no visitor button, and the total field
        // shows the count the server stored.
        assertEquals("9", total(screen));

        type(screen, R.id.txtTotalPresent, "12");
        // Cancel must throw away the typed 12 and reload the saved total of 9.
        Shadows.shadowOf(screen).clickMenuItem(R.id.action_cancel);
        waitFor("the reload", () -> "9".equals(total(screen)));
        type(screen, R.id.txtTotalPresent, "12");
        save(screen);
        screen.onBackPressed();
        tap(screen, R.id.btnSelectDate);
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2026, 0, 10);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pickGroup(screen, "Men's Bible Study");
        // Reopening the same date and group shows the saved 12, so the value reached the server.
        assertEquals("12", total(screen));
    }

    @Test
    public void memberPicksOnlyFromGroupsPermittedForAttendance() {
        MainActivity main = signIn("member", "member123");
        tap(main, R.id.btnAttendance);
        AttendanceActivity screen = follow(main, AttendanceActivity.class);
        tap(screen, R.id.btnSelectGroup);
        GroupsActivity groups = follow(screen, GroupsActivity.class);
        waitFor("the group list", () -> row(groups, "Youth Group") != null);
        // Exactly one group is offered to this member.
        assertEquals(1, ((RecyclerView) groups.findViewById(R.id.groupsList)).getAdapter().getItemCount());
    }

    private AttendanceActivity open() {
        MainActivity main = signIn("admin", "admin123");
        tap(main, R.id.btnAttendance);
        return follow(main, AttendanceActivity.class);
    }

    /** Through the group picker, then until the session has loaded. */
    private void pickGroup(AttendanceActivity screen, String name) {
        tap(screen, R.id.btnSelectGroup);
        Intent request = Shadows.shadowOf(screen).peekNextStartedActivityForResult().intent;
        GroupsActivity groups = follow(screen, GroupsActivity.class);
        waitFor("the group " + name, () -> row(groups, name) != null);
        row(groups, name).performClick();
        answer(screen, request, groups);
        // The loading indicator going away marks the session as loaded for the chosen group.
        waitFor("the session", () -> screen.findViewById(R.id.loadingIndicator).getVisibility() == View.GONE);
    }

    /** Hands the finished picker's result back to the screen that started it. */
    private static void answer(Activity screen, Intent request, Activity picker) {
        // The picker must have finished itself. Its result code and intent are then delivered, as
        // the system would do on return.
        assertTrue(picker.isFinishing());
        Shadows.shadowOf(screen).receiveResult(request, Shadows.shadowOf(picker).getResultCode(),
                Shadows.shadowOf(picker).getResultIntent());
        // Gives the screen time to react to the result.
        idle(600);
    }

    /** Taps the toolbar's check mark and waits for the saved session. */
    private static void save(AttendanceActivity screen) {
        ArrayList<View> found = new ArrayList<>();
        // The save action is found by its content description within the toolbar, and there must
        // be exactly one.
        screen.findViewById(R.id.toolbar).findViewsWithText(found, "Save attendance session", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, found.size());
        found.get(0).performClick();
        waitFor("the save", () -> "Saved!".equals(ShadowToast.getTextOfLatestToast()));
        // Resetting the toasts stops a later save from matching this save's Saved! text.
        ShadowToast.reset();
        waitFor("the saved session", () -> screen.findViewById(R.id.loadingIndicator).getVisibility() == View.GONE);
    }

    private static int rows(AttendanceActivity screen) {
        return ((RecyclerView) screen.findViewById(R.id.individualsList)).getAdapter().getItemCount();
    }

    private static String total(AttendanceActivity screen) {
        return ((TextView) screen.findViewById(R.id.txtTotalPresent)).getText().toString();
    }

    private static View row(Activity activity, String text) {
        return row(activity.getWindow().getDecorView(), text);
    }

    /** The list row (a RecyclerView's child) that shows this text, or null. */
    private static View row(View view, String text) {
        // contentEquals compares against the TextView's CharSequence, which may be styled text
        // rather than a String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View v = view;
            while (v.getParent() instanceof View && !(v.getParent() instanceof RecyclerView)) {
                v = (View) v.getParent();
            }
            // A matching TextView outside any RecyclerView yields null here, and the caller's loop
            // goes on with the next sibling.
            return v.getParent() instanceof RecyclerView ? v : null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // The search is depth-first, so the first match in child order wins.
                View found = row(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

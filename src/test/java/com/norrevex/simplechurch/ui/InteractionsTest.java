/*
 * Exercises the interactions screens through Robolectric against the local server: the tabbed
 * lists, their cards and details, and the form that logs, assigns and completes an interaction. A
 * test signs in and opens the lists from home with open. It starts the form with add and ends it
 * with save, which pause and resume the list screen around the form as a device would. The people
 * picker is never run; pick answers the form's request with the uid and name a picker returns.
 * Cards are read as text by walking their visible views, and saves are checked on
 * InteractionsApi.interactions, whose last entry the tests take as the one just saved.
 */
package com.norrevex.simplechurch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.norrevex.simplechurch.AppTestCase;
import com.norrevex.simplechurch.R;
import java.util.ArrayList;
import java.util.List;
import localapi.InteractionsApi;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Interactions: the lists, details, and logging, assigning and updating, against the local server. */
public class InteractionsTest extends AppTestCase {
    @Test
    public void adminSeesTheListsFromHome() throws Exception {
        InteractionsActivity list = open(signIn("admin", "admin123")).get();
        TabLayout tabs = list.findViewById(R.id.tabs);
        // Each tab title carries its card count; the server's starting data gives two on each tab.
        assertEquals("Mine (2)", tabs.getTabAt(0).getText().toString());
        assertEquals("Outstanding (2)", tabs.getTabAt(1).getText().toString());
        assertEquals("Completed (2)", tabs.getTabAt(2).getText().toString());
        // The wait lets the first page's cards get bound before they are read.
        waitFor("my cards", () -> cards(list, 0).size() == 2);
        shot(list, "interactions-list");
        // A card reads top to bottom as person, date, type, summary and a second name, one line
        // for each visible text view.
        assertEquals("Robert Johnson\n03/03/2025\nPhone Call\nAsk how the new job is going.\nMichael Carter\n", cards(list, 0).get(0));
    }

    @Test
    public void adminLogsAnInteractionThatShowsInTheListsAndForThePerson() throws Exception {
        ActivityController<InteractionsActivity> lists = open(signIn("admin", "admin123"));
        InteractionEditActivity edit = add(lists);
        // Tapping the person button starts the picker for a result, which pick answers with Anna
        // Nguyen as uid 6.
        tap(edit, R.id.btnIndividual);
        pick(edit, 905, 6, "Anna Nguyen");
        tap(edit, R.id.btnInteractionType);
        // The type list shows as a dialog, and its option is tapped by its text.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Phone Call");
        type(edit, R.id.txtSummary, "Talked about the picnic.");
        save(edit, lists);

        // The last stored interaction is the one just logged. Although no assignee was chosen, it
        // holds assignedUid 1.
        JsonObject logged = InteractionsApi.interactions.get(InteractionsApi.interactions.size() - 1);
        assertEquals(6, logged.get("uid").getAsLong());
        assertEquals(1, logged.get("assignedUid").getAsLong());
        InteractionsActivity list = lists.get();
        // The new log is the third card on the first tab and sorts first.
        waitFor("the new card", () -> cards(list, 0).size() == 3);
        assertTrue(cards(list, 0).get(0).startsWith("Anna Nguyen\n"));
        ((TabLayout) list.findViewById(R.id.tabs)).getTabAt(2).select();
        waitFor("the completed cards", () -> cards(list, 2).size() == 3);
        assertTrue(cards(list, 2).get(0).contains("Talked about the picnic."));

        // The person's own list, from the card's details, the person and their "More" rows.
        clickText(page(list, 0), "Talked about the picnic.");
        InteractionDetailActivity detail = next(list, InteractionDetailActivity.class).get();
        tap(detail, R.id.btnPerson);
        IndividualDetailActivity person = next(detail, IndividualDetailActivity.class).get();
        View rows = person.getWindow().getDecorView();
        // The Interactions row may sit below the visible rows, so each try first scrolls every
        // list down. scrollDown always returns true only so that it can chain with && in the
        // condition.
        waitFor("the person's Interactions row", () -> scrollDown(rows) && clickText(rows, "Interactions"));
        ActivityController<InteractionsActivity> ownLists = next(person, InteractionsActivity.class);
        InteractionsActivity own = ownLists.get();
        waitFor("the person's cards", () -> cards(own, 0).size() == 1);
        String card = cards(own, 0).get(0);
        // On the person's own list the card leaves out the person's name.
        assertTrue(card, card.endsWith("Phone Call\nTalked about the picnic.\nMichael Carter\n") && !card.contains("Anna"));

        // Add from the person's list: the person, as the sync stored them, is chosen already.
        InteractionEditActivity again = add(ownLists);
        TextView individual = again.findViewById(R.id.btnIndividual);
        // The form fills in the person from the list it was opened on, without a picker.
        waitFor("the person chosen", () -> individual.getText().toString().equals("Anna Nguyen"));
        shot(again, "interaction-for-person");
        tap(again, R.id.btnInteractionType);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Phone Call");
        save(again, ownLists);
        assertEquals(6, InteractionsApi.interactions.get(InteractionsApi.interactions.size() - 1).get("uid").getAsLong());
    }

    @Test
    public void adminAssignsOneThenCompletesItFromItsDetails() {
        ActivityController<InteractionsActivity> lists = open(signIn("admin", "admin123"));
        InteractionEditActivity edit = add(lists);
        // Assign mode shows the assignment button that is used next.
        tap(edit, R.id.btnAssign);
        tap(edit, R.id.btnIndividual);
        pick(edit, 905, 11, "Carlos Alvarez");
        tap(edit, R.id.btnAssignment);
        pick(edit, 904, 5, "David Nguyen");
        // Log and back to assign drops the assignee, name included.
        tap(edit, R.id.btnLog);
        tap(edit, R.id.btnAssign);
        // "Select" is the button's text when no assignee is set.
        assertEquals("Select", ((TextView) edit.findViewById(R.id.btnAssignment)).getText().toString());
        tap(edit, R.id.btnAssignment);
        pick(edit, 904, 5, "David Nguyen");
        tap(edit, R.id.btnInteractionType);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Phone Call");
        type(edit, R.id.txtNotes, "Invite him to the men's breakfast.");
        tap(edit, R.id.btnDueDate);
        // Months count from zero in DatePickerDialog, so 3 is April and the detail later shows
        // 04/30/2025.
        setDate(2025, 3, 30);
        save(edit, lists);

        InteractionsActivity list = lists.get();
        waitFor("the outstanding card", () -> cards(list, 1).size() == 3);
        clickText(page(list, 1), "Invite him to the men's breakfast.");
        InteractionDetailActivity detail = next(list, InteractionDetailActivity.class).get();
        String shown = screenText(detail);
        assertTrue(shown, shown.contains("Carlos Alvarez\nType\nPhone Call\nAssigned To\nDavid Nguyen\nDue Date\n04/30/2025\n"));

        tap(detail, R.id.action_edit);
        InteractionEditActivity update = next(detail, InteractionEditActivity.class).get();
        // The update form is used only once its loading indicator is gone.
        waitFor("the form", () -> update.findViewById(R.id.loadingIndicator).getVisibility() == View.GONE);
        tap(update, R.id.btnCompleted);
        // Month 4 is May, so the server stores 2025-05-02.
        setDate(2025, 4, 2);
        type(update, R.id.txtSummary, "He is coming.");
        // The navigation icon saves, as in save, but here there is no list to resume afterwards.
        Shadows.shadowOf(update).clickMenuItem(android.R.id.home);
        waitFor("the update", update::isFinishing);
        JsonObject done = InteractionsApi.interactions.get(InteractionsApi.interactions.size() - 1);
        assertTrue(done.get("completed").getAsBoolean());
        assertEquals("2025-05-02", done.get("dateCompleted").getAsString());
        assertEquals("He is coming.", done.get("summary").getAsString());
    }

    @Test
    public void aLogWithoutATypeIsRefused() {
        InteractionEditActivity edit = add(open(signIn("admin", "admin123")));
        tap(edit, R.id.btnIndividual);
        pick(edit, 905, 6, "Anna Nguyen");
        Shadows.shadowOf(edit).clickMenuItem(android.R.id.home);
        // The missing type is caught on the form itself, so a toast shows and nothing is sent.
        assertEquals("Interaction type has not been selected.", ShadowToast.getTextOfLatestToast());
        idle(500);
        // The pause leaves time for a request to land had one been sent; the count stays at the 4
        // the test expects the server to hold.
        assertEquals(4, InteractionsApi.interactions.size());
    }

    @Test
    public void memberLogsOnlyTheTypesHisPermsName() {
        ActivityController<InteractionsActivity> lists = open(signIn("member", "member123"));
        InteractionEditActivity edit = add(lists);
        tap(edit, R.id.btnIndividual);
        pick(edit, 905, 7, "Joshua Nguyen");
        tap(edit, R.id.btnInteractionType);
        // The dialog lists only the types this member's permissions name, Email and Visit,
        // followed by Cancel.
        assertEquals("Interaction Type\n\nEmail\n\nVisit\nCancel\n", dialogText());
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Visit");
        type(edit, R.id.txtSummary, "Met him at youth night.");
        save(edit, lists);
        JsonObject logged = InteractionsApi.interactions.get(InteractionsApi.interactions.size() - 1);
        assertEquals(4, logged.get("aid").getAsLong());
        assertEquals(7, logged.get("uid").getAsLong());
    }

    /** Home's Interactions section, and the list screen it opens once the first page is in. */
    private ActivityController<InteractionsActivity> open(MainActivity main) {
        // Fails when home shows no Interactions section for this user.
        assertTrue(clickText(main.findViewById(R.id.sectionsList), "Interactions"));
        ActivityController<InteractionsActivity> lists = next(main, InteractionsActivity.class);
        // The list is ready once the first tab's swipe-refresh has stopped.
        waitFor("the first list", () -> !page(lists.get(), 0).isRefreshing());
        return lists;
    }

    /** The add action, and the form once the types are in; the list screen is paused meanwhile. */
    private InteractionEditActivity add(ActivityController<InteractionsActivity> lists) {
        tap(lists.get(), R.id.action_add);
        // The list is paused while the form is up, as on a device, and save resumes it after the
        // form finishes.
        lists.pause();
        InteractionEditActivity edit = next(lists.get(), InteractionEditActivity.class).get();
        waitFor("the form", () -> edit.findViewById(R.id.loadingIndicator).getVisibility() == View.GONE);
        return edit;
    }

    /** The form's save (its navigation icon); back on the list screen once the server took it. */
    private static void save(InteractionEditActivity edit, ActivityController<InteractionsActivity> lists) {
        Shadows.shadowOf(edit).clickMenuItem(android.R.id.home);
        // The form finishes only after the server has accepted the save.
        waitFor("the save", edit::isFinishing);
        // Resuming lets the list screen react as it would on return; the tests then wait for the
        // new card.
        lists.resume();
    }

    /**
     * Answers the people picker (IndividualsActivity in selection mode) that the form
     * started for that request code with the extras the picker hands back.
     */
    private static void pick(Activity form, int requestCode, long uid, String name) {
        // Taking the request consumes it, so the next pick sees the form's next request.
        ShadowActivity.IntentForResult request = Shadows.shadowOf(form).getNextStartedActivityForResult();
        assertEquals(IndividualsActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals("selection", request.intent.getStringExtra("mode"));
        assertEquals(requestCode, request.requestCode);
        // Replies with RESULT_OK and the uid and name extras, in the shape the picker returns
        // them.
        Shadows.shadowOf(form).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("uid", uid).putExtra("name", name));
        idle(100);
    }

    private static void setDate(int year, int month, int day) {
        // Expects a date button to have just been tapped, so the latest dialog is its date picker;
        // the month is zero-based.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    /**
     * Takes the next started intent, checks its target class, and builds that activity from it
     * through resume.
     */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> next = Robolectric.buildActivity(type, intent).setup();
        idle(300);
        return next;
    }

    private static SwipeRefreshLayout page(InteractionsActivity list, int tab) {
        // FragmentPagerAdapter tags each page "android:switcher:" plus the pager id and the
        // position, so this finds a tab's fragment by its index.
        Fragment f = list.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab);
        return f.getView().findViewById(R.id.swipeRefreshLayout);
    }

    /** The text of each card on that tab. */
    private static List<String> cards(InteractionsActivity list, int tab) {
        RecyclerView rows = page(list, tab).findViewById(R.id.recyclerView);
        List<String> cards = new ArrayList<>();
        // getChildCount covers only rows that are laid out, so cards scrolled out of view are not
        // returned.
        for (int i = 0; i < rows.getChildCount(); i++) {
            StringBuilder text = new StringBuilder();
            collect(rows.getChildAt(i), text);
            cards.add(text.toString());
        }
        return cards;
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden or gone view adds nothing, and neither do its children, so the text matches
        // what shows.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Each text view adds its text and a newline, which is why card strings end in "\n".
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Scrolls each list under root to its end; true. */
    private static boolean scrollDown(View root) {
        // Only lists with an adapter are scrolled, and the children of a list are not searched
        // further.
        if (root instanceof RecyclerView && ((RecyclerView) root).getAdapter() != null) {
            ((RecyclerView) root).scrollToPosition(((RecyclerView) root).getAdapter().getItemCount() - 1);
            idle(100);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                scrollDown(((ViewGroup) root).getChildAt(i));
            }
        }
        return true;
    }

    /** Taps the nearest clickable view around the text shown under root; false when none shows it. */
    private static boolean clickText(View root, String text) {
        // The match is on the whole text, unlike findViewsWithText.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            View v = root;
            // Climbs from the text to the first clickable ancestor, such as the card that holds
            // it.
            while (!v.isClickable()) {
                v = (View) v.getParent();
            }
            v.performClick();
            idle(100);
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theFormStillOpensWithAnAlertWhenTheTypesFailToLoad() {
        ActivityController<InteractionsActivity> lists = open(signIn("admin", "admin123"));
        // Clearing the server's sessions makes the form's request for the types fail as
        // unauthorised.
        server.sessions.clear();
        // add still returns because the loading indicator hides after the failure.
        add(lists);
        // The alert carries the HTTP status of the failed request.
        assertTrue(dialogText(), dialogText().startsWith("Oops\nHTTP 401"));
    }
}

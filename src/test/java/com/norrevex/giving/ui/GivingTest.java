/*
 * Robolectric tests sign in as a member, open the profile's giving tab and check its text, the
 * full history screen and the pledge create and edit screens against the local server's data. The
 * helpers chain the screens. open builds the activity the current one started, and returnTo hands
 * a finished child's result back to its parent. serverPledge reads what the server stored. Each
 * test starts from givingTab and compares screen text as newline-separated strings, so the order
 * and formatting of rows are part of what is checked.
 */
package com.norrevex.giving.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;
import com.google.gson.JsonObject;
import com.norrevex.simplechurch.AppTestCase;
import com.norrevex.simplechurch.R;
import com.norrevex.simplechurch.ui.MainActivity;
import com.norrevex.simplechurch.ui.PledgeDetailActivity;
import com.norrevex.simplechurch.ui.PledgeEditActivity;
import com.norrevex.simplechurch.ui.ProfileActivity;
import localapi.PledgesApi;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The GIVING tab of the profile, the full history and pledges, from the launcher against the local server. */
public class GivingTest extends AppTestCase {

    /** Home, My Profile, the GIVING tab, loaded. */
    private ActivityController<ProfileActivity> givingTab() {
        MainActivity main = signIn("member", "member123");
        tap(main, R.id.btnProfile);
        ActivityController<ProfileActivity> profile = open(main, ProfileActivity.class);
        ((ViewPager) profile.get().findViewById(R.id.pager)).setCurrentItem(1);
        // Index 1 of the pager is the GIVING tab; the summary counts as loaded once its loading
        // indicator is gone.
        waitForSummary(profile.get());
        return profile;
    }

    private static void waitForSummary(Activity profile) {
        // Readiness is taken only from the indicator reaching GONE, so this also returns after
        // loads that fail, as in the expired-session test.
        waitFor("the giving summary", () -> profile.findViewById(R.id.summaryLoadingIndicator).getVisibility() == View.GONE);
    }

    /** The activity that `from` started last, created and resumed, with its controller. */
    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        // No activity is really launched, so the started intent is taken from Robolectric's
        // record. The class check makes a wrong navigation fail here and not later.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The intent goes to buildActivity so the new screen sees the extras its parent set; setup
        // runs it through create, start and resume.
        ActivityController<T> next = Robolectric.buildActivity(type, intent).setup();
        idle(300);
        return next;
    }

    /** Back to the screen of c from the finished activity done, with its result. */
    private static void returnTo(ActivityController<?> c, Activity done) {
        assertTrue(done.isFinishing());
        // The parent goes through pause, stop and restart as it would under the child, so the
        // result arrives before resume, in the same order as on a device.
        c.pause().stop().restart();
        // The child's own intent is passed so Robolectric can match it to the request the parent
        // started and deliver the right request code.
        shadowOf(c.get()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        c.resume();
        idle(300);
    }

    private static Menu toolbarMenu(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    /** Types into an amount field and presses Enter, as the keyboard does. */
    private static void enterAmount(Activity activity, int id, String amount) {
        EditText field = activity.findViewById(id);
        field.requestFocus();
        field.setText(amount);
        // Both Enter down and up are dispatched, as a real key sends them, so a listener acting on
        // either one sees it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle(100);
    }

    private static void pickDate(Activity activity, int button, int year, int month, int day) {
        tap(activity, button);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so the one-based month argument is shifted: 6
        // becomes index 5.
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    private static JsonObject serverPledge(long uid, long campaignId) {
        // Matches on both uid and campaign and returns null when the server holds no such pledge.
        for (JsonObject p : PledgesApi.pledges) {
            if (p.get("uid").getAsLong() == uid && p.get("campaignId").getAsLong() == campaignId) {
                return p;
            }
        }
        return null;
    }

    @Test
    public void givingTabShowsRecentGiftsAndPledges() throws Exception {
        ProfileActivity profile = givingTab().get();
        // The summary sits in a scroll view; scrolling to the history button brings the pledges
        // section into view before the shot.
        ScrollView scroll = (ScrollView) profile.findViewById(R.id.summary).getParent();
        scroll.scrollTo(0, profile.findViewById(R.id.btnFullHistory).getTop());
        shot(profile, "giving-tab");

        // The expected text is the screen's strings in order, so a reordered or reformatted row
        // fails the check.
        String text = screenText(profile);
        // The three newest of seven gifts, then the member's pledge with its progress from the server.
        assertTrue(text, text.contains("Recent Giving\nBuilding Fund\n12/06/2026\n$100.00\nGeneral Fund\n11/01/2026\n$40.00\n"
                + "Missions\n09/13/2026\n$75.00\nFull Giving History\nPledges\n67%\nBuilding Fund 2026\n$50.00 (monthly)\n"
                + "01/01/2026 - 12/31/2026\nCreate Pledge\n"));
    }

    @Test
    public void expiredSessionShowsEachLoadsMessageOnPullToRefresh() {
        ProfileActivity profile = givingTab().get();
        // With its sessions cleared, the server no longer knows the current sign-in, so the
        // refreshed loads fail. Toasts are reset so that only those from the refresh are checked.
        server.sessions.clear();
        ShadowToast.reset();

        // A completed pull calls the layout's refresh listener.
        SwipeRefreshLayout swipe = profile.findViewById(R.id.swipeRefreshLayout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        waitForSummary(profile);

        String text = screenText(profile);
        // endsWith makes the two empty messages the last text on screen; each failed load also
        // shows its own toast.
        assertTrue(text, text.endsWith("Recent Giving\nNo giving history found.\nPledges\nNo pledges found.\n"));
        assertTrue(ShadowToast.showedToast("Unable to load pledges."));
        assertTrue(ShadowToast.showedToast("Unable to load giving history."));
    }

    @Test
    public void fullHistoryListsAllGiftsNewestFirst() {
        ProfileActivity profile = givingTab().get();
        tap(profile, R.id.btnFullHistory);
        HistoryActivity history = open(profile, HistoryActivity.class).get();
        RecyclerView list = history.findViewById(R.id.historyList);
        // The server data has seven gifts; waiting on the adapter count stops the text being read
        // before the list fills.
        waitFor("the history", () -> list.getAdapter().getItemCount() == 7);
        String text = screenText(history);
        // All seven gifts appear, newest first.
        assertTrue(text, text.contains("Building Fund\n12/06/2026\n$100.00\nGeneral Fund\n11/01/2026\n$40.00\n"
                + "Missions\n09/13/2026\n$75.00\nMissions\n06/14/2026\n$75.00\nBuilding Fund\n05/10/2026\n$100.00\n"
                + "Building Fund\n03/08/2026\n$100.00\nBuilding Fund\n01/11/2026\n$100.00\n"));
    }

    @Test
    public void newPledgeIsCreatedAndShowsOnReturnWithItsProgress() {
        ActivityController<ProfileActivity> profile = givingTab();
        tap(profile.get(), R.id.btnAddPledge);
        PledgeEditActivity edit = open(profile.get(), PledgeEditActivity.class).get();
        // At first the menu has no save item, because the pledge is not yet valid.
        assertNull("an invalid pledge offers no save", toolbarMenu(edit).findItem(R.id.action_save));

        ((Spinner) edit.findViewById(R.id.spinCampaign)).setSelection(1);
        pickDate(edit, R.id.btnStartDate, 2026, 6, 1);
        pickDate(edit, R.id.btnEndDate, 2026, 12, 31);
        // Seven months: the total sets the monthly amount.
        enterAmount(edit, R.id.txtTotalAmount, "350");
        // 350 over seven months is 350 / 7 = 50 a month, shown with the currency sign.
        assertEquals("$50.00", ((EditText) edit.findViewById(R.id.txtAmount)).getText().toString());
        toolbarMenu(edit).performIdentifierAction(R.id.action_save, 0);
        waitFor("the save", edit::isFinishing);

        JsonObject saved = serverPledge(5, 2);
        assertEquals(50.0, saved.get("amount").getAsDouble(), 0);
        // The server copy keeps the monthly amount, not the total, and the start date in server
        // format.
        assertEquals("2026-06-01", saved.get("startDate").getAsString());
        returnTo(profile, edit);
        waitForSummary(profile.get());
        // Two Missions gifts of $75 since June: $150 of $350.
        String text = screenText(profile.get());
        // 150 / 350 = 42.86 percent, shown as 43%, so the percent is rounded rather than cut off.
        assertTrue(text, text.contains("43%\nMissions 2026\n$50.00 (monthly)\n06/01/2026 - 12/31/2026\n"));
    }

    @Test
    public void pledgeDetailsShowAndEditingItsAmountUpdatesIt() {
        ActivityController<ProfileActivity> profile = givingTab();
        tap(profile.get(), R.id.rowPledge);
        ActivityController<PledgeDetailActivity> detail = open(profile.get(), PledgeDetailActivity.class);
        waitFor("the details", () -> detail.get().findViewById(R.id.loadingIndicator).getVisibility() == View.GONE);
        String text = screenText(detail.get());
        // 50 a month for twelve months gives 600 pledged; 400 given of 600 is 66.7 percent, shown
        // as 67%.
        assertTrue(text, text.contains("Building Fund 2026\n01/01/2026 - 12/31/2026\n$50.00 (monthly)\n67%\nTotal pledged\n$600.00\n"
                + "Given to date\n$400.00\nExpected to date\n$600.00\nGifts\nBuilding Fund\n12/06/2026\n$100.00\n"
                + "Building Fund\n05/10/2026\n$100.00\nBuilding Fund\n03/08/2026\n$100.00\nBuilding Fund\n01/11/2026\n$100.00\n"));

        toolbarMenu(detail.get()).performIdentifierAction(R.id.action_edit, 0);
        PledgeEditActivity edit = open(detail.get(), PledgeEditActivity.class).get();
        enterAmount(edit, R.id.txtAmount, "60");
        // Changing the monthly amount recomputes the total: 60 × 12 = 720.
        assertEquals("$720.00", ((EditText) edit.findViewById(R.id.txtTotalAmount)).getText().toString());
        toolbarMenu(edit).performIdentifierAction(R.id.action_save, 0);
        waitFor("the save", edit::isFinishing);

        returnTo(detail, edit);
        waitFor("the refreshed details", () -> detail.get().findViewById(R.id.loadingIndicator).getVisibility() == View.GONE);
        text = screenText(detail.get());
        // The given amount stays 400, and 400 / 720 = 55.6 percent, shown as 56%.
        assertTrue(text, text.contains("$60.00 (monthly)\n56%\nTotal pledged\n$720.00\nGiven to date\n$400.00\n"));
        assertEquals(60.0, serverPledge(5, 1).get("amount").getAsDouble(), 0);
    }

    @Test
    public void amountTypedThenLeftForTheTotalIsKeptAndSaved() {
        ActivityController<ProfileActivity> profile = givingTab();
        tap(profile.get(), R.id.rowPledge);
        ActivityController<PledgeDetailActivity> detail = open(profile.get(), PledgeDetailActivity.class);
        waitFor("the details", () -> detail.get().findViewById(R.id.loadingIndicator).getVisibility() == View.GONE);
        toolbarMenu(detail.get()).performIdentifierAction(R.id.action_edit, 0);
        PledgeEditActivity edit = open(detail.get(), PledgeEditActivity.class).get();
        EditText amount = edit.findViewById(R.id.txtAmount);
        EditText total = edit.findViewById(R.id.txtTotalAmount);
        amount.requestFocus();
        amount.setText("60");
        // Straight on to the total, with no Enter between.
        total.requestFocus();
        idle(100);
        // Moving focus alone commits the amount. Here the total reads 720.00 with no currency
        // sign, unlike the $720.00 after Enter, and the exact string compare tells the two forms
        // apart.
        assertEquals("720.00", total.getText().toString());
        toolbarMenu(edit).performIdentifierAction(R.id.action_save, 0);
        waitFor("the save", edit::isFinishing);
        // The saved amount shows that the value typed before focus moved is the one that reaches
        // the server.
        assertEquals(60.0, serverPledge(5, 1).get("amount").getAsDouble(), 0);
    }
}

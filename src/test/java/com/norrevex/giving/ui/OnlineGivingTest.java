/*
 * Drives the app's online giving flows end to end under Robolectric: it signs in, then taps
 * through the Give, payment-method, profile-summary and recurring-setup screens, and checks
 * toasts, dialog text and the records that the local GivingApi keeps in its static gifts, methods
 * and recurring lists. Every test starts with signInToGiving, which waits for the giving sync
 * broadcast so that sync has finished before the screens read its data. Screens are chained with
 * follow, which builds the activity the previous one started, and with returnResult, which passes
 * a finished screen's result back through receiveResult. Helpers wait either a fixed idle or until
 * a condition holds, because network replies come in on other threads.
 */
package com.norrevex.giving.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrevex.giving.service.GivingSession;
import com.norrevex.simplechurch.AppTestCase;
import com.norrevex.simplechurch.R;
import com.norrevex.simplechurch.service.Settings;
import com.norrevex.simplechurch.service.SyncService;
import com.norrevex.simplechurch.ui.MainActivity;
import com.norrevex.simplechurch.ui.ProfileActivity;
import com.squareup.timessquare.CalendarCellView;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import localapi.GivingApi;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Online giving against the giving site's stand-in, as carlos, whose church has giving set up in the seed. */
public class OnlineGivingTest extends AppTestCase {
    @Test
    public void syncFillsTheGivingSessionAndAFailedOneHidesGive() {
        MainActivity home = signInToGiving("carlos", "carlos123");
        GivingSession session = GivingSession.load(app);
        // The expected id, church name, fund names and masked numbers are carlos's seeded data,
        // read back from the session the sync saved.
        assertEquals(40011, session.account.pid);
        assertEquals("Demo Community Church", session.organization.churchname);
        assertEquals("[General Fund, Building Fund, Missions]", session.funds.toString());
        assertEquals("[************4242, *****6789]", session.paymentMethods.toString());
        // With a full session the home screen shows Give; the second half of this test covers a
        // sync that fails.
        assertEquals(View.VISIBLE, home.findViewById(R.id.btnGive).getVisibility());

        // maria's church gives online, but she has no giving account there: the home's own sync hides Give.
        MainActivity.logout(home, Settings.load(app));
        signInToGiving("maria", "maria123");
        // A fresh MainActivity runs its own sync for maria, and Give is hidden only after that
        // reply arrives, so the check polls isShown instead of reading it once.
        MainActivity again = launch();
        waitFor("Give hidden", () -> !again.findViewById(R.id.btnGive).isShown());
        assertEquals("Giving currently unavailable - unable to update giving account info.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void giveChecksTheFormThenRecordsAOneTimeGiftWithFeesAndCloses() throws Exception {
        MainActivity home = signInToGiving("carlos", "carlos123");
        tap(home, R.id.btnGive);
        GiveActivity give = follow(home, GiveActivity.class);
        // The form is checked in order: the amount first, then the payment method, so each tap
        // shows only the first problem it finds.
        tap(give, R.id.btnGive);
        assertEquals("Gift amount has not been entered", ShadowToast.getTextOfLatestToast());
        give.findViewById(R.id.txtAmount).requestFocus();
        type(give, R.id.txtAmount, "100");
        tap(give, R.id.btnGive);
        assertEquals("No payment method selected", ShadowToast.getTextOfLatestToast());

        // Checking fees adds 3 percent to the typed amount: 100 becomes 103, shown reformatted as
        // currency.
        tap(give, R.id.chkFees);
        assertEquals("$103.00", text(give, R.id.txtAmount));
        ((Spinner) give.findViewById(R.id.spinBudgets)).setSelection(2);
        // Index 2 is Missions in the seeded fund order. The idle lets the selection be handled
        // before the comment field is filled.
        idle(100);
        type(give, R.id.txtBudgetComment, "Youth trip");
        // Row 0 is the seeded card ending 4242, whose server id is 501.
        choosePaymentMethod(give, 0);
        assertEquals("************4242", text(give, R.id.btnPaymentMethods));
        // Saves the filled form as target/screens/give.png.
        shot(give, "give");

        tap(give, R.id.btnGive);
        // The gift goes over the network, so the thank-you dialog appears only after the reply; a
        // null check comes first because dialogText fails when there is no dialog.
        waitFor("the thank-you", () -> ShadowDialog.getLatestDialog() != null && dialogText().contains("Thank you!"));
        // Confirming the thank-you closes the Give screen, which the next assertion checks.
        positive();
        assertTrue(give.isFinishing());
        assertEquals(1, GivingApi.gifts.size());
        JsonObject gift = GivingApi.gifts.get(0);
        // The recorded amount includes the fee, and the budget is the fund name followed by the
        // comment in parentheses.
        assertEquals(103.0, gift.get("amount").getAsDouble(), 0);
        assertEquals("Missions (Youth trip)", gift.get("budget").getAsString());
        assertEquals(501, gift.get("paymentId").getAsInt());
    }

    @Test
    public void methodsListAddsABankAccountAndRemovesAfterConfirmingSoAGiftWithItFails() {
        MainActivity home = signInToGiving("carlos", "carlos123");
        tap(home, R.id.btnGive);
        GiveActivity give = follow(home, GiveActivity.class);
        // The second method, the account ending 6789, is chosen now so that the gift at the end
        // still names it after it has been removed.
        choosePaymentMethod(give, 1);
        tap(give, R.id.btnPaymentMethods);
        PaymentMethodsActivity methods = follow(give, PaymentMethodsActivity.class);
        // The list holds the two seeded methods and, at index 2, a row that opens a chooser for
        // the new method's type.
        waitFor("the list", () -> rows(methods).getChildCount() == 3);
        rows(methods).getChildAt(2).performClick();
        MaterialDialog chooser = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Index 1 is the bank-account type, which is why the expiry fields are hidden on the
        // details screen.
        chooser.setSelectedIndex(1);
        chooser.getActionButton(DialogAction.POSITIVE).performClick();
        PaymentMethodDetailsActivity details = follow(methods, PaymentMethodDetailsActivity.class);
        assertEquals(View.GONE, details.findViewById(R.id.viewExpiration).getVisibility());
        type(details, R.id.txtAccountNumber, "000987654321");
        // Eight digits are refused; the nine-digit routing number below passes.
        type(details, R.id.txtRouting, "07100001");
        save(details);
        assertEquals("Routing number is too short", ShadowToast.getTextOfLatestToast());
        type(details, R.id.txtRouting, "071000013");
        save(details);
        waitFor("the save", () -> details.isFinishing());
        // The twelve-digit account number is stored with eight asterisks and its last four digits.
        assertEquals("********4321", GivingApi.methods.get(2).get("cardNumber").getAsString());
        assertEquals("071000013", GivingApi.methods.get(2).get("routingNumber").getAsString());

        // In edit mode a row click asks to remove that method instead of choosing it.
        tap(methods, R.id.action_edit);
        rows(methods).getChildAt(1).performClick();
        assertTrue(dialogText().contains("Are you sure you want to remove *****6789?"));
        positive();
        waitFor("the removal", () -> "Payment method removed!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[************4242, ********4321]", cardNumbers());

        // The gift names the removed account: the stand-in refuses it.
        methods.onBackPressed();
        // The Give screen still holds method 502, chosen before it was removed, so the server
        // refuses the gift and records nothing.
        type(give, R.id.txtAmount, "10");
        tap(give, R.id.btnGive);
        waitFor("the refusal", () -> dialogText().contains("Gift Failed"));
        assertTrue(dialogText().contains("Server response: Payment method not found."));
        assertTrue(GivingApi.gifts.isEmpty());
    }

    @Test
    public void cardIsAddedEditedAndRemovedFromTheSummary() {
        MainActivity home = signInToGiving("carlos", "carlos123");
        ProfileActivity profile = openGiving(home);
        tap(profile, R.id.btnAddPaymentMethod);
        // Confirming the chooser with its default selection picks a card, so the routing fields
        // are hidden.
        positive();
        PaymentMethodDetailsActivity add = follow(profile, PaymentMethodDetailsActivity.class);
        assertEquals(View.GONE, add.findViewById(R.id.viewRouting).getVisibility());
        // This number differs from the accepted one only in its last digit, and the check rejects
        // it.
        type(add, R.id.txtAccountNumber, "4111111111111112");
        save(add);
        assertEquals("Card number is not valid", ShadowToast.getTextOfLatestToast());
        type(add, R.id.txtAccountNumber, "4111111111111111");
        ((Spinner) add.findViewById(R.id.spinExpMonth)).setSelection(4);
        // The month spinner is zero-based: the index 4 set just above is stored as expMonth 5. The
        // year is left at its first entry, the current year.
        save(add);
        waitFor("the save", () -> add.isFinishing());
        assertEquals("Success!", ShadowToast.getTextOfLatestToast());
        JsonObject card = GivingApi.methods.get(2);
        assertEquals("************1111", card.get("cardNumber").getAsString());
        assertEquals(5, card.get("expMonth").getAsInt());
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), card.get("expYear").getAsInt());

        // The stored number is only a hint: saving with the field empty changes the expiry alone.
        profile = openGiving(home);
        // Summary rows carry their list index as a tag; index 2 is the card just added.
        summaryRow(profile, R.id.rowPaymentMethod, 2).performClick();
        PaymentMethodDetailsActivity edit = follow(profile, PaymentMethodDetailsActivity.class);
        ((Spinner) edit.findViewById(R.id.spinExpYear)).setSelection(3);
        // Year index 3 is three years after the current year. Because the number field is left
        // empty, the stored masked number stays as it was.
        save(edit);
        waitFor("the save", () -> edit.isFinishing());
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) + 3, card.get("expYear").getAsInt());
        assertEquals("************1111", card.get("cardNumber").getAsString());

        profile = openGiving(home);
        // Row 0 is the card ending 4242, so only the bank account and the new card remain.
        summaryRow(profile, R.id.rowPaymentMethod, 0).performClick();
        PaymentMethodDetailsActivity remove = follow(profile, PaymentMethodDetailsActivity.class);
        tap(remove, R.id.btnRemove);
        positive();
        waitFor("the removal", () -> remove.isFinishing());
        assertEquals("[*****6789, ************1111]", cardNumbers());
    }

    @Test
    public void monthlyGiftFromTheSummaryIsEditedThenRemoved() {
        MainActivity home = signInToGiving("carlos", "carlos123");
        ProfileActivity profile = openGiving(home);
        tap(profile, R.id.btnAddRecurringGift);
        GiveActivity give = follow(profile, GiveActivity.class);
        tap(give, R.id.btnRecurrence);
        RecurringSetupActivity setup = follow(give, RecurringSetupActivity.class);
        ((Spinner) setup.findViewById(R.id.spinRecurrenceType)).setSelection(3);
        // Index 3 of the recurrence types is the monthly option, sent to the server as frequency
        // 2.
        idle(100);
        // The start date: tomorrow, unless that is in the next month.
        Calendar start = Calendar.getInstance();
        // Day 15 of a 30-day month gives 16; day 30 adds nothing, so the date stays today and
        // stays in the month the calendar shows.
        start.add(Calendar.DAY_OF_MONTH, start.get(Calendar.DAY_OF_MONTH) < start.getActualMaximum(Calendar.DAY_OF_MONTH) ? 1 : 0);
        tapDay(setup.findViewById(R.id.calendar), start.get(Calendar.DAY_OF_MONTH));
        // The status names the day with its ordinal suffix, such as 16th or 21st.
        assertTrue(text(setup, R.id.txtStatus).matches("On the " + start.get(Calendar.DAY_OF_MONTH) + "(st|nd|rd|th) of each month"));
        // The toolbar's navigation button ends the setup screen with its result.
        tapNavigation(setup);
        returnResult(setup, give);
        assertTrue(text(give, R.id.btnRecurrence).endsWith("of each month"));
        type(give, R.id.txtAmount, "50");
        ((Spinner) give.findViewById(R.id.spinBudgets)).setSelection(1);
        idle(100);
        type(give, R.id.txtBudgetComment, "Roof repair");
        // Index 1 is the account ending 6789, server id 502.
        choosePaymentMethod(give, 1);
        tap(give, R.id.btnGive);
        waitFor("the thank-you", () -> ShadowDialog.getLatestDialog() != null && dialogText().contains("Thank you!"));
        assertEquals(1, GivingApi.recurring.size());
        JsonObject gift = GivingApi.recurring.get(0);
        assertEquals(2, gift.get("frequency").getAsInt());
        assertEquals(502, gift.get("paymentId").getAsInt());

        // Only the date part is compared. Locale.US keeps the digits and the pattern the same as
        // the server's ISO-style string.
        assertTrue(gift.get("startDate").getAsString().startsWith(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(start.getTime())));

        profile = openGiving(home);
        summaryRow(profile, R.id.rowRecurringGift, 0).performClick();
        GiveActivity edit = follow(profile, GiveActivity.class);
        // A gift opened from the summary puts the form in edit mode, where the button reads
        // Update.
        assertEquals("Update", text(edit, R.id.btnGive));
        edit.findViewById(R.id.txtAmount).requestFocus();
        type(edit, R.id.txtAmount, "75");
        tap(edit, R.id.btnGive);
        waitFor("the update", () -> edit.isFinishing());
        assertEquals(75.0, gift.get("amount").getAsDouble(), 0);
        // Only the amount was changed, so the fund and comment set at creation are kept.
        assertEquals("Building Fund (Roof repair)", gift.get("budget").getAsString());

        profile = openGiving(home);
        summaryRow(profile, R.id.rowRecurringGift, 0).performClick();
        GiveActivity remove = follow(profile, GiveActivity.class);
        // Confirming the delete removes the gift from the server and closes the form.
        tap(remove, R.id.btnDelete);
        positive();
        waitFor("the removal", () -> remove.isFinishing());
        assertTrue(GivingApi.recurring.isEmpty());
    }

    @Test
    public void uncheckingFeesGivesBackTheAmountEntered() {
        MainActivity home = signInToGiving("carlos", "carlos123");
        tap(home, R.id.btnGive);
        GiveActivity give = follow(home, GiveActivity.class);
        type(give, R.id.txtAmount, "100");
        // Unchecking gives back the typed $100.00 itself, not 103 with the fee taken back off.
        tap(give, R.id.chkFees);
        tap(give, R.id.chkFees);
        assertEquals("$100.00", text(give, R.id.txtAmount));
    }

    @Test
    public void recurringGiftUpdatedOnAGermanPhoneKeepsItsAmount() {
        MainActivity home = signInToGiving("carlos", "carlos123");
        // The gift is put straight into the server's list, so the sync shows it without going
        // through the Give form.
        JsonObject gift = JsonParser.parseString("{personid: 11, recurringId: 900, amount: 50.0, budget: 'General Fund', comment: 'General Fund',"
                + " paymentId: 501, frequency: 2, startDate: '2026-12-20T00:00:00', status: 1}").getAsJsonObject();
        GivingApi.recurring.add(gift);
        Locale before = Locale.getDefault();
        // German formatting writes 50.0 as 50,00. Saving without changes must still send 50.0
        // back.
        Locale.setDefault(Locale.GERMANY);
        try {
            ProfileActivity profile = openGiving(home);
            summaryRow(profile, R.id.rowRecurringGift, 0).performClick();
            GiveActivity edit = follow(profile, GiveActivity.class);
            tap(edit, R.id.btnGive);
            waitFor("the update", () -> edit.isFinishing());
            assertEquals(50.0, gift.get("amount").getAsDouble(), 0);
        } finally {
            // The default locale is global to the JVM and is restored so that later tests format
            // numbers as before.
            Locale.setDefault(before);
        }
    }

    /** A sync still running would write its settings into the next test's app. */
    private MainActivity signInToGiving(String username, String password) {
        // Counts the broadcasts made before sign-in, so only a broadcast sent after it ends the
        // wait.
        long before = broadcasts(SyncService.SYNC_NOTIFICATION_GIVING_INFO);
        MainActivity home = signIn(username, password);
        waitFor("the giving sync", () -> broadcasts(SyncService.SYNC_NOTIFICATION_GIVING_INFO) > before);
        return home;
    }

    /** The profile screen from home, on its GIVING tab once the summary is drawn. */
    private static ProfileActivity openGiving(MainActivity home) {
        tap(home, R.id.btnProfile);
        ProfileActivity profile = follow(home, ProfileActivity.class);
        ((ViewPager) profile.findViewById(R.id.pager)).setCurrentItem(1);
        // The add-recurring-gift button exists only once the summary has been drawn.
        waitFor("the giving summary", () -> profile.findViewById(R.id.btnAddRecurringGift) != null);
        return profile;
    }

    private static View summaryRow(Activity profile, int id, int index) {
        ViewGroup summary = profile.findViewById(R.id.summary);
        for (int i = 0; i < summary.getChildCount(); i++) {
            View row = summary.getChildAt(i);
            // Comparing through Integer.valueOf(index).equals treats a row with no tag as no match
            // instead of failing.
            if (row.getId() == id && Integer.valueOf(index).equals(row.getTag())) {
                return row;
            }
        }
        // No row matched both the id and the index tag.
        throw new AssertionError("no row " + index);
    }

    private static void tapDay(View view, int day) {
        if (view instanceof CalendarCellView) {
            CalendarCellView cell = (CalendarCellView) view;
            // Days spilling over from the next or previous month can show the same number, so only
            // selectable cells of the current month are clicked.
            if (cell.isCurrentMonth() && cell.isSelectable() && cell.getDayOfMonthTextView().getText().toString().equals("" + day)) {
                cell.performClick();
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tapDay(((ViewGroup) view).getChildAt(i), day);
            }
        }
        // This idle runs at every level of the recursion, once per view visited, not only once at
        // the end.
        idle(100);
    }

    private static void choosePaymentMethod(GiveActivity give, int index) {
        tap(give, R.id.btnPaymentMethods);
        PaymentMethodsActivity methods = follow(give, PaymentMethodsActivity.class);
        // Waits until the list has a row at the requested index, since the list fills from the
        // network.
        waitFor("the list", () -> rows(methods).getChildCount() > index);
        rows(methods).getChildAt(index).performClick();
        returnResult(methods, give);
    }

    /** Hands the finished activity's result to the one that started it. */
    private static void returnResult(Activity from, Activity to) {
        // Clicking a row must have finished the list screen before its result can be passed back.
        assertTrue(from.isFinishing());
        ShadowActivity result = Shadows.shadowOf(from);
        // The finished activity's own intent is given as the request intent, together with its
        // result code and result data.
        Shadows.shadowOf(to).receiveResult(from.getIntent(), result.getResultCode(), result.getResultIntent());
        idle(100);
    }

    private static RecyclerView rows(PaymentMethodsActivity methods) {
        return methods.findViewById(R.id.methodsList);
    }

    private static void save(PaymentMethodDetailsActivity details) {
        // The toolbar's navigation button saves the details.
        tapNavigation(details);
    }

    private static void tapNavigation(Activity activity) {
        Toolbar bar = activity.findViewById(R.id.toolbar);
        // Every ImageButton in the toolbar is clicked; the navigation button is found this way,
        // not through an id.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        idle(100);
    }

    private static void positive() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Lets the dialog's action and any work it starts on the main thread run.
        idle(100);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String cardNumbers() {
        StringBuilder s = new StringBuilder();
        // No separator goes before the first number, so the result has the same form as
        // List.toString, such as [a, b].
        GivingApi.methods.forEach(m -> s.append(s.length() == 0 ? "" : ", ").append(m.get("cardNumber").getAsString()));
        return "[" + s + "]";
    }
}

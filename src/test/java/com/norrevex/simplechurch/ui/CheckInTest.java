/*
 * Runs child self check-in as the signed-in parent. The screen is opened once its refresh ends, a
 * station is chosen from a dialog, groups are chosen on the groups screen and its result is handed
 * back, location is granted, and simulated fixes set the distance. Tests edit the local server's
 * static station and check-in lists before opening the screen, to shape what it shows. A fixed
 * lobby point anchors every fix, and a clock field makes each fix a minute newer than the one
 * before. The signed-in home screen is kept in a field and reused when check-in is opened again.
 */
package com.norrevex.simplechurch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrevex.simplechurch.AppTestCase;
import com.norrevex.simplechurch.R;
import java.time.LocalDate;
import java.util.Locale;
import localapi.CheckInApi;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Child self check-in from the home screen, signed in as the seed's parent "member" (David Nguyen,
 * son Joshua), against the stations and check-in groups of stubs/server/seed-checkin.json.
 */
public class CheckInTest extends AppTestCase {
    /**
     * Both location permissions. The first one is checked against the screen's last permission
     * request.
     */
    private static final String[] LOCATION = { Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION };
    private static final double LOBBY_LAT = 39.7817, LOBBY_LON = -89.6501;
    /**
     * Time stamp for the simulated fixes, moved forward a minute on each move.
     */
    private long clock = System.currentTimeMillis();

    @Test
    public void openListsTheChildrenAndChoosesAStation() {
        CheckInActivity checkIn = open();
        assertTrue(screenText(checkIn).contains("Choose People to Check-In\nJoshua Nguyen"));
        // Half opacity marks check-in as not yet possible. It becomes 1 once a station, a group
        // and a nearby location are all in place.
        assertEquals(0.5f, checkIn.findViewById(R.id.btnCheckin).getAlpha(), 0f);

        chooseStation(checkIn, 1);
        assertEquals("Children's Wing", ((Button) checkIn.findViewById(R.id.btnSelectStation)).getText().toString());
    }

    @Test
    public void aSingleStationIsChosenAndNoneMakesCheckInUnavailable() {
        // Leaving a single station makes the screen choose it without asking.
        CheckInApi.stations.remove(1);
        CheckInActivity checkIn = open();
        assertEquals("Main Lobby", ((Button) checkIn.findViewById(R.id.btnSelectStation)).getText().toString());

        CheckInApi.stations.clear();
        checkIn.finish();
        // Finishing and reopening reloads the lists with no stations left.
        checkIn = follow(tapCheckIn(), CheckInActivity.class);
        CheckInActivity shown = checkIn;
        waitFor("the check-in lists", () -> !refreshing(shown));
        assertTrue(screenText(checkIn).contains("Check-In Unavailable\n"));
        assertTrue(screenText(checkIn).contains(checkIn.getString(R.string.no_stations)));
    }

    @Test
    public void groupsAreChosenForAChildWithTheBadgeNote() {
        CheckInActivity checkIn = open();
        GroupsActivity groups = openGroups(checkIn);
        assertEquals("Pick-up by a parent only.", ((TextView) groups.findViewById(R.id.txtBadgeNote)).getText().toString());
        assertTrue(screenText(groups).contains("Middle School Kids\n"));
        type(groups, R.id.txtBadgeNote, "Peanut allergy");
        chooseGroups(checkIn, groups, "Kids Choir");

        // The chosen group appears under the child's name on the check-in screen.
        assertTrue(screenText(checkIn).contains("Joshua Nguyen\nKids Choir\n"));
    }

    @Test
    public void locationIsAskedForAndFollowsTheDistanceToTheStation() {
        CheckInActivity checkIn = open();
        // Opening the screen asks for location straight away.
        assertEquals(LOCATION[0], shadowOf(checkIn).getLastRequestedPermission().requestedPermissions[0]);
        allowLocation(checkIn);
        chooseStation(checkIn, 0);

        // A step of 0.03 degree north is about 2.07 miles, at roughly 69 miles to a degree, which
        // is beyond station 0's 0.50-mile limit shown in the message.
        moveTo(LOBBY_LAT + 0.03, LOBBY_LON);
        assertEquals("Currently 2.07 miles from the check-in station.\n You need to be within 0.50 mile(s) to check-in",
                text(checkIn, R.id.txtDistance));
        // A step of 0.001 degree is about 0.07 mile, inside the limit.
        moveTo(LOBBY_LAT + 0.001, LOBBY_LON);
        assertEquals("You are close enough to check-in!", text(checkIn, R.id.txtDistance));
    }

    @Test
    public void distanceIsShownOnADeviceWhoseLocaleWritesOtherDigits() {
        CheckInActivity checkIn = open();
        allowLocation(checkIn);
        chooseStation(checkIn, 0);
        Locale before = Locale.getDefault();
        // A Persian locale writes its own digits by default. The distance text built while it is
        // set must still use the ASCII digits asserted below.
        Locale.setDefault(Locale.forLanguageTag("fa-IR"));
        try {
            moveTo(LOBBY_LAT + 0.03, LOBBY_LON);
        } finally {
            // Restored in finally so the changed default cannot leak into other tests in the same
            // JVM.
            Locale.setDefault(before);
        }
        assertEquals("Currently 2.07 miles from the check-in station.\n You need to be within 0.50 mile(s) to check-in",
                text(checkIn, R.id.txtDistance));
    }

    @Test
    public void checkInPostsTheChildAndShowsTheServersCode() throws Exception {
        CheckInActivity checkIn = open();
        allowLocation(checkIn);
        chooseStation(checkIn, 0);
        chooseGroups(checkIn, openGroups(checkIn), "Kids Choir");
        moveTo(LOBBY_LAT + 0.001, LOBBY_LON);
        assertEquals(1f, checkIn.findViewById(R.id.btnCheckin).getAlpha(), 0f);

        tap(checkIn, R.id.btnCheckin);
        // The dialog and its text only arrive after the server answers, so both are polled.
        waitFor("the check-in", () -> ShadowDialog.getLatestDialog() != null && dialogText().contains("Checked In!"));
        assertTrue(dialogText().contains("Checked In!\nPlease pick up your badges.\n"));
        // The local server records each check-in, and this one must name child 7 with group 204 as
        // primary.
        JsonObject made = CheckInApi.checkIns.get(0);
        assertEquals(7, made.get("uid").getAsLong());
        assertEquals(204, made.get("primaryGid").getAsLong());
        // The server makes the code, so the screen is checked against the stored code rather than
        // a fixed value.
        String code = made.get("code").getAsString();
        String shown = screenText(checkIn);
        assertTrue(shown, shown.contains("Currently Checked-In\nJoshua Nguyen (Kids Choir)\nCode: " + code + "\n"));
        shot(checkIn, "check-in-done");

        // Opened again, the server offers the groups of the last check-in.
        checkIn.finish();
        CheckInActivity again = follow(tapCheckIn(), CheckInActivity.class);
        waitFor("the check-in lists", () -> !refreshing(again));
        assertTrue(screenText(again).contains("Joshua Nguyen\nKids Choir\n"));
    }

    @Test
    public void checkInIsRefusedWithoutPermissionStationDistanceOrGroup() {
        CheckInActivity checkIn = open();
        // Refusals are checked in order: permission, then station, then distance, then group. Each
        // step removes one reason.
        assertRefused(checkIn, "Location permissions are required to use check-in");
        allowLocation(checkIn);
        assertRefused(checkIn, "Please choose the station to print the labels.");
        chooseStation(checkIn, 1);
        // A step of 0.01 degree is about 0.69 mile, beyond station 1's 0.25-mile limit.
        moveTo(LOBBY_LAT + 0.01, LOBBY_LON);
        assertRefused(checkIn, "You need to be within 0.25 mile(s) from the check-in station to use Check-In.");
        // This point is about 0.03 mile north and 0.05 mile west of the lobby point, within
        // station 1's limit, so only the missing group is left.
        moveTo(LOBBY_LAT + 0.0005, LOBBY_LON - 0.001);
        assertRefused(checkIn, "Please choose the group that you want to check into.");
        assertTrue(CheckInApi.checkIns.isEmpty());
    }

    private CheckInActivity open() {
        CheckInActivity checkIn = follow(tapCheckIn(), CheckInActivity.class);
        waitFor("the check-in lists", () -> !refreshing(checkIn));
        return checkIn;
    }

    /**
     * Signed in once per test and then reused, so reopening check-in goes through the same home
     * screen.
     */
    private MainActivity main;

    private MainActivity tapCheckIn() {
        if (main == null) {
            main = signIn("member", "member123");
        }
        // The check-in button must be shown for this member, and tapping it starts the check-in
        // screen that follow picks up.
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnCheckIn).getVisibility());
        tap(main, R.id.btnCheckIn);
        return main;
    }

    private static boolean refreshing(CheckInActivity checkIn) {
        return ((SwipeRefreshLayout) checkIn.findViewById(R.id.swipeRefreshLayout)).isRefreshing();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertRefused(CheckInActivity checkIn, String message) {
        tap(checkIn, R.id.btnCheckin);
        assertTrue(dialogText(), dialogText().contains(message));
        ShadowDialog.getLatestDialog().dismiss();
    }

    private static void chooseStation(CheckInActivity checkIn, int which) {
        tap(checkIn, R.id.btnSelectStation);
        RecyclerView list = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        // Clicks the station at adapter position which in the dialog's list. Its holder must
        // already be laid out.
        list.findViewHolderForAdapterPosition(which).itemView.performClick();
        idle(100);
    }

    private static GroupsActivity openGroups(CheckInActivity checkIn) {
        RecyclerView people = checkIn.findViewById(R.id.recyclerView);
        people.findViewHolderForAdapterPosition(0).itemView.performClick();
        GroupsActivity groups = follow(checkIn, GroupsActivity.class);
        // Waits for both the group rows and a non-empty badge note before returning.
        waitFor("the check-in groups", () -> ((RecyclerView) groups.findViewById(R.id.groupsList)).getChildCount() > 0
                && text(groups, R.id.txtBadgeNote).length() > 0);
        return groups;
    }

    /** Ticks the named group, taps Done and hands the result back, as Android does. */
    private static void chooseGroups(CheckInActivity checkIn, GroupsActivity groups, String name) {
        RecyclerView list = groups.findViewById(R.id.groupsList);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Every laid-out row with exactly this name is clicked.
            if (((TextView) row.findViewById(R.id.txtName)).getText().toString().equals(name)) {
                row.performClick();
            }
        }
        tap(groups, R.id.done);
        assertTrue(groups.isFinishing());
        // The groups screen's own starting intent serves as the request, and its result code and
        // intent go to the check-in screen.
        shadowOf(checkIn).receiveResult(groups.getIntent(), shadowOf(groups).getResultCode(), shadowOf(groups).getResultIntent());
        idle(300);
    }

    /** The user allows location when Android asks. */
    private void allowLocation(CheckInActivity checkIn) {
        // The grant is given to the shadow application first, so permission checks made inside the
        // callback succeed.
        shadowOf(app).grantPermissions(LOCATION);
        checkIn.onRequestPermissionsResult(2, LOCATION,
                new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
        idle(100);
    }

    /** The device reports a new position, a minute after the last one. */
    private void moveTo(double lat, double lon) {
        clock += 60000;
        // Idling the looper for a minute keeps the device's elapsed time moving along with the fix
        // time.
        idle(60000);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The same fix is sent through both providers, so the screen gets it whichever provider it
        // listens to.
        for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
            Location location = new Location(provider);
            location.setLatitude(lat);
            location.setLongitude(lon);
            location.setAccuracy(5);
            location.setTime(clock);
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(manager).simulateLocation(location);
        }
        idle(100);
    }

    @Test
    public void aChildCheckedInTodayIsListedWithTheCheckMark() {
        // Seeds a check-in dated today before the screen opens. Group 204 is the id the posting
        // test records after choosing Kids Choir.
        CheckInApi.checkIns.add(JsonParser.parseString("{\"uid\": 7, \"station\": 1, \"gids\": [204], \"primaryGid\": 204,"
                + " \"code\": \"AC34\", \"day\": \"" + LocalDate.now() + "\"}").getAsJsonObject());
        RecyclerView rows = open().findViewById(R.id.recyclerView);
        // Adapter position 1 holds the checked-in row, which shows the child's name with the group
        // and a check mark.
        View checkedIn = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Joshua Nguyen (Kids Choir)", ((TextView) checkedIn.findViewById(R.id.txtName)).getText().toString());
        assertEquals(View.VISIBLE, checkedIn.findViewById(R.id.imgCheck).getVisibility());
    }
}

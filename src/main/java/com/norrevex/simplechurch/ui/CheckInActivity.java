/*
 * Runs a self check-in screen that loads three things: the current user's family, the check-in
 * stations and who is already checked in. The user picks groups for each person and a station, and
 * the check-in is submitted only when the device is within the station's distance threshold.
 * onCreate wires the views, reads the reference coordinates from settings and starts the three
 * parallel loads through reloadData, and checkProgress counts finished loads and refreshes the
 * list once all three report. LocationListener callbacks update withinDistance and the distance
 * text, and choosing a station moves referenceLocation and the radius and restarts location
 * tracking. After each such change, setCheckInButtonValidState reruns isValid without alerts, so
 * the button's opacity shows whether a tap would submit.
 */
package com.norrevex.simplechurch.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norrevex.simplechurch.R;
import com.norrevex.simplechurch.SimpleChurchApplication;
import com.norrevex.simplechurch.data.CheckInPersonDTO;
import com.norrevex.simplechurch.data.CheckInStation;
import com.norrevex.simplechurch.data.CheckedInPerson;
import com.norrevex.simplechurch.data.Member;
import com.norrevex.simplechurch.data.MemberGroup;
import com.norrevex.simplechurch.data.MemberNote;
import com.norrevex.simplechurch.service.Analytics;
import com.norrevex.simplechurch.service.DataService;
import com.norrevex.simplechurch.service.LocationService;
import com.norrevex.simplechurch.service.Settings;
import com.norrevex.simplechurch.util.Logging;
import com.norrevex.simplechurch.util.NumberUtil;
import com.norrevex.simplechurch.widget.CheckInAdapter;
import com.norrevex.simplechurch.widget.CheckInAdapterDecoration;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import okhttp3.Call;

import org.parceler.Parcels;

public class CheckInActivity extends BaseActivity implements LocationService.LocationListener {

    /**
     * Request code matched in onActivityResult for results carrying a person's uid, chosen groups
     * and note.
     */
    private static final int REQUEST_CHECKIN = 1;
    /**
     * Request code expected back in onRequestPermissionsResult for the location permission prompt.
     */
    private static final int PERMISSIONS_REQUEST_ACCESS_LOCATION = 2;
    /**
     * Number of DataService loads that reloadData starts; checkProgress refreshes the screen once
     * servicesLoaded reaches it.
     */
    private static final int SERVICES_TO_LOAD = 3;

    /**
     * Starts this screen from the given activity with no extras.
     */
    public static void launch(Activity from) {
        Intent i = new Intent(from, CheckInActivity.class);
        from.startActivity(i);
    }

    private LocationService mLocationService;
    /**
     * Family members to check in; a member's groups field holds the groups picked for it, and a
     * non-empty list marks that person for submission.
     */
    private ArrayList<Member> people;
    private ArrayList<CheckedInPerson> checkedIn;
    /**
     * Stations from DataService; updateSelectedStation sets isSelected on at most one of them.
     */
    private ArrayList<CheckInStation> stations;
    public String ACTION_CATEGORY = "check_in";

    private CheckInAdapter mAdapter;
    private TextView txtHeader;
    private TextView txtDisabled;
    private TextView txtDistance;
    private RecyclerView mRecyclerView;
    private RelativeLayout loadingIndicator;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Count of finished loads in the current reloadData round; reloadData resets it to zero.
     */
    private int servicesLoaded ;
    private double formattedDistFromReferenceNumber;
    /**
     * Stays 0, so setLocationText shows the unknown-distance text until a real reading arrives.
     */
    private float defaultUnknownDistance;
    private FrameLayout checkin;
    private Button btnSelectStation;

    public HashMap<Long, String> notes = new HashMap<>();

    /**
     * Point that distances are measured from: first the coordinates from settings, then the chosen
     * station's lat and lon.
     */
    private Location referenceLocation;
    /**
     * Check-in radius in miles around the selected station; it is 0 until a station is chosen,
     * which makes setLocationText return without changing the text.
     */
    private double minimumDistanceToCheckin;
    /**
     * Latest within-radius result from LocationService; isValid refuses check-in while it is
     * false.
     */
    private boolean withinDistance;

    @Inject
    DataService dataService;
    @Inject
    Settings settings;

    /**
     * Injection must come before setupRecyclerView and setupLocation, because the adapter takes
     * settings, reloadData calls dataService and setupLocation reads settings. mLocationService is
     * created before setupLocation and onResume use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_check_in);

        SimpleChurchApplication.mComponent.inject(this);

        withinDistance = false;

        servicesLoaded = 0;
        mLocationService = new LocationService(this, this);
        defaultUnknownDistance = 0;

        setupToolbar();
        setupRecyclerView();
        setupLocation();

        // The check-in button starts dimmed; onResume recomputes its opacity through
        // setCheckInButtonValidState.
        Button button = (Button)findViewById(R.id.btnCheckin);
        button.setAlpha(0.5f);
    }

    /**
     * Runs on every return to the screen: it reselects the station when exactly one exists,
     * restarts location tracking and recomputes the button state.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Analytics.logView(this, "Check-In");

        handleNumberOfStationsActions();

        startLocationUpdates();

        setCheckInButtonValidState();
    }

    /**
     * Selects the station automatically when exactly one exists. It runs from onResume and again
     * from checkProgress, because stations stays empty until getCheckInStations returns.
     */
    private void handleNumberOfStationsActions(){
        if(stations.size() == 1){
            updateSelectedStation(0);
        }
    }

    /**
     * Location tracking is stopped when the screen is no longer visible, but only while location
     * services report enabled.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if(mLocationService != null && mLocationService.LocationServicesEnabled()){
            stopLocationUpdates();
        }
    }

    /**
     * On a successful REQUEST_CHECKIN result, unwraps the parcelled groups and gives each member
     * whose uid matches a fresh MemberNote holding the returned note text. It then stores the
     * groups on the first matching member. A missing uid extra reads as 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == RESULT_OK) {
            if(requestCode == REQUEST_CHECKIN){
                Parcelable[] parcelableMembers = data.getParcelableArrayExtra("groups");
                ArrayList<MemberGroup> groups = new ArrayList<>();
                for(Parcelable p : parcelableMembers){
                    groups.add((MemberGroup) Parcels.unwrap(p));
                }
                long uid = data.getLongExtra("uid",0);
                for(Member m : people){
                    if(m.uid == uid){
                        m.note = new MemberNote();
                        m.note.text = data.getStringExtra("note");
                    }
                }
                updateSelectedGroupsForPerson(uid,groups);
            }
        }
    }

    /**
     * Seeds referenceLocation from the church coordinates in settings. The screen closes when
     * fewer than two coordinates are stored or the latitude or longitude is null. Because
     * minimumDistanceToCheckin is set to 0 here, the setLocationText calls leave the text
     * unchanged until a station sets a radius.
     */
    private void setupLocation() {
        minimumDistanceToCheckin = 0;

        Double[] coords = settings.getLocationCoordinates();

        referenceLocation = new Location("None");
        if (coords == null || coords.length <= 1 || coords[0] == null || coords[1] == null) {
            finish();
            return;
        }

        referenceLocation.setLatitude(coords[0]);
        referenceLocation.setLongitude(coords[1]);

        setLocationText(defaultUnknownDistance);
        setLocationText(defaultUnknownDistance);
    }

    /**
     * Binds the views, hooks pull-to-refresh to reloadData and starts the first load.
     */
    private void setupRecyclerView() {
        btnSelectStation = (Button)findViewById(R.id.btnSelectStation);
        checkin = (FrameLayout)findViewById(R.id.checkin);
        txtDisabled = (TextView) findViewById(R.id.empty);
        txtHeader = (TextView)findViewById(R.id.txtHeader);
        txtDistance = (TextView)findViewById(R.id.txtDistance);

        // initial setup for pull to refresh
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadData();
            }
        });

        mRecyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new CheckInAdapter(this, settings);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addItemDecoration(new CheckInAdapterDecoration());

        loadingIndicator = (RelativeLayout)findViewById(R.id.loadingIndicator);

        reloadData();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Every load handler calls this on the UI thread, whether its load succeeded or failed, so the
     * third completion always triggers the refresh. Example: if stations fails and the other two
     * succeed, servicesLoaded goes 1, 2, 3, and updateCheckinOptions sees the empty stations list
     * set by reloadData and shows the no-stations text.
     */
    private void checkProgress(){
        servicesLoaded++;

        if(servicesLoaded == SERVICES_TO_LOAD) {
            updateCheckinOptions();
            handleNumberOfStationsActions();

            mSwipeRefreshLayout.setRefreshing(false);
            loadingIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Clears people, stations and the counter, shows the refresh spinner, then fires three
     * independent requests whose callbacks may finish in any order. checkedIn is not cleared here,
     * so a failed request keeps the previous list. checkedIn and stations are assigned in the
     * callback before posting to the UI thread, while people is assigned inside the posted
     * runnable.
     */
    private void reloadData() {
        people = new ArrayList<>();
        stations = new ArrayList<>();
        servicesLoaded = 0;

        mSwipeRefreshLayout.setRefreshing(true);

        dataService.getCurrentlyCheckedInPeople(new DataService.ResponseListHandler<CheckedInPerson>() {

            @Override
            public void onSuccess(final List<CheckedInPerson> checkedInPerson) {
                checkedIn = new ArrayList<>(checkedInPerson);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onCompletion();
                    }
                });
            }

            @Override
            public void onRequestFailure(Call call, final Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        e.printStackTrace();
                        Logging.logException(e);
                        showAlert("Oops", "We're sorry - there was a problem establishing a connection. Please try again in a minute.");
                        onCompletion();
                    }
                });
            }

            @Override
            public void onResponseFailure(final String errorMessage, Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logging.log(0, "check_in", errorMessage);
                        showMessage(errorMessage, Toast.LENGTH_LONG);
                        onCompletion();
                    }
                });
            }

            public void onCompletion() {
                checkProgress();
            }
        });

        dataService.getCheckInStations(new DataService.ResponseListHandler<CheckInStation>() {
            @Override
            public void onSuccess(final List<CheckInStation> checkInStations) {
                stations = new ArrayList<>(checkInStations);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onCompletion();
                    }
                });
            }

            @Override
            public void onRequestFailure(Call call, final Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        e.printStackTrace();
                        Logging.logException(e);
                        showAlert("Oops", "We're sorry - there was a problem establishing a connection. Please try again in a minute.");
                        onCompletion();
                    }
                });
            }

            @Override
            public void onResponseFailure(final String errorMessage, Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showMessage(errorMessage, Toast.LENGTH_LONG);
                        onCompletion();
                    }
                });
            }

            public void onCompletion() {
                checkProgress();
            }
        });

        // Loads the current user's family and turns each DTO into a Member with an editable note
        // holding the server note text and the server's group list.
        dataService.getCheckinFamily(settings.getCurrentUserUID(), new DataService.ResponseListHandler<CheckInPersonDTO>() {
            @Override
            public void onSuccess(final List<CheckInPersonDTO> peopleList) {
                final ArrayList<Member> loadedPeople = new ArrayList<Member>();
                for(CheckInPersonDTO c : peopleList){
                    Member m = new Member();
                    m.uid = c.uid;
                    m.fname = c.fname;
                    m.lname = c.lname;
                    m.preferredName = c.preferredName;
                    m.hasPicture = c.hasPicture;
                    m.note = new MemberNote();
                    m.note.canEdit = true;
                    m.note.text = c.note;
                    m.groups = c.groups;
                    loadedPeople.add(m);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        people = loadedPeople;
                        onCompletion();
                    }
                });
            }

            @Override
            public void onRequestFailure(Call call, final Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        e.printStackTrace();
                        Logging.logException(e);
                        showAlert("Oops", "We're sorry - there was a problem establishing a connection. Please try again in a minute.");
                        onCompletion();
                    }
                });
            }

            @Override
            public void onResponseFailure(final String errorMessage, Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showMessage(errorMessage, Toast.LENGTH_LONG);
                        onCompletion();
                    }
                });
            }

            public void onCompletion() {
                checkProgress();
            }
        });
    }

    /**
     * Replaces the groups of the first member whose uid matches and refreshes the list; nothing
     * changes when no member matches.
     */
    private void updateSelectedGroupsForPerson(long uid, ArrayList<MemberGroup> groups) {
        for (Member m : people) {
            if (m.uid == uid){
                m.groups = groups;
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Sends the chosen people to the station node. On success the returned list replaces checkedIn
     * and the selections reset; on failure only an error is shown, and the groups and station stay
     * selected.
     */
    private void submit(long nodeId, ArrayList<Member> peopleToCheckIn){
        dataService.updateCheckedInPeople(nodeId, peopleToCheckIn, new DataService.ResponseListHandler<CheckedInPerson>(){
            @Override
            public void onSuccess(List<CheckedInPerson> checkedInPersonList) {

                checkedIn = new ArrayList<CheckedInPerson>(checkedInPersonList);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateForSuccessfulCheckin();
                    }
                });
            }

            @Override
            public void onRequestFailure(Call call, final Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        e.printStackTrace();
                        Logging.logException(e);
                        showAlert("Oops", "We're sorry - there was a problem establishing a connection. Please try again in a minute.");
                    }
                });
            }

            @Override
            public void onResponseFailure(final String errorMessage, Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showMessage(errorMessage, Toast.LENGTH_LONG);
                    }
                });
            }
        });
    }

    @Override
    public void onLocationUpdated(Location location) {}

    /**
     * distanceFromReference is in meters, and dividing by 1609.344 gives miles. Outside the
     * radius, the miles are rounded to two places by formatting with pattern #.## and then parsing
     * back; for example 5000 m gives 3.1068 miles, formatted as 3.11. Inside the radius the
     * unrounded miles are passed on, and for a positive value setLocationText shows only the
     * close-enough message.
     */
    @Override
    public void onLocationWithinDistanceUpdated(float distanceFromReference, boolean isWithinMinimumDistance) {
        withinDistance = isWithinMinimumDistance;

        if(!withinDistance){
            float r = NumberUtil.convertNumberSeparator(distanceFromReference);
            double distanceInMiles = r / 1609.344;

            // A fixed '.' separator with US symbols keeps the formatted text parseable by
            // Double.parseDouble in any device locale.
            char separator = '.';
            DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
            otherSymbols.setDecimalSeparator(separator);
            DecimalFormat formatter = new DecimalFormat("#.##",  otherSymbols );

            String roundedNumberAsString = formatter.format(distanceInMiles);
            Double distanceInMilesRounded = Double.parseDouble(roundedNumberAsString);

            formattedDistFromReferenceNumber = distanceInMilesRounded;
            setLocationText(distanceInMilesRounded);
        }
        else
        {
            setLocationText(distanceFromReference / 1609.344);
        }

        setCheckInButtonValidState();
    }

    private void stopLocationUpdates() {
        try {
            mLocationService.StopLocationUpdates();
        } catch (SecurityException e) {
        }
    }

    /**
     * One granted entry is enough to restart tracking. An empty or all-denied result shows a
     * message and closes the screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSIONS_REQUEST_ACCESS_LOCATION) {
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    startLocationUpdates();
                    return;
                }
            }
            showMessage("Location permissions are required to use check-in");
            finish();
        }
    }

    /**
     * Has three outcomes. When MarshmallowOrHigher is true and location services are off, the
     * permission prompt is shown. When location services are off on other versions, an alert is
     * shown. Otherwise tracking starts toward referenceLocation with the radius converted from
     * miles to meters, which is 0 meters before a station is chosen.
     */
    private void startLocationUpdates(){
        if(mLocationService.MarshmallowOrHigher() && !mLocationService.LocationServicesEnabled()){
            mLocationService.RequestLocationPermissionsFromActivity();
        }
        else if(!mLocationService.LocationServicesEnabled()){
            showAlert("Check-In Unavailable", "Location services are required to use check-in");
        }
        else {
            float minimumDistanceInMeters = (float) (this.minimumDistanceToCheckin * 1609.34f);
            mLocationService.GetLocationUpdatesWithinDistance(referenceLocation, minimumDistanceInMeters);
        }
    }

    /**
     * Does nothing while no radius is set. A positive distance shows either the close-enough
     * message or the distance and required radius with two decimals and grouping, so 1234.5 and
     * 0.5 print as 1,234.50 and 0.50. Zero or a negative value shows the unknown-distance text.
     */
    public void setLocationText(double distanceInMiles) {
        if(this.minimumDistanceToCheckin == 0){
            return;
        }

        if(distanceInMiles>0){
            if(withinDistance) {
                txtDistance.setText("You are close enough to check-in!");
            }else{
                txtDistance.setText(String.format(Locale.US, "Currently %1$,.2f miles from the check-in station.\n " +
                        "You need to be within %2$,.2f mile(s) to check-in", distanceInMiles, minimumDistanceToCheckin));
            }
        } else {
            txtDistance.setText(String.format(Locale.US, "Unknown distance from the check-in station.\n " +
                    "You need to be within %1$,.2f mile(s) to check-in", minimumDistanceToCheckin));
        }
    }

    /**
     * Submits only when isValid passes with alerts, which guarantees a selected station, so the
     * index below is not -1. Only people with at least one chosen group are sent.
     */
    public void checkInButtonTapped(View v) {
        Analytics.logAction(this, ACTION_CATEGORY, Analytics.BUTTON_TAP, "Check-In");

        if(!isValid(true)){
            return;
        }

        int index = getCurrentlySelectedStation();
        long stationNodeId = stations.get(index).id;

        ArrayList<Member> peopleToCheckIn = new ArrayList<>();
        for(Member p : people) {
            if(p.groups != null && p.groups.size() > 0) {
                peopleToCheckIn.add(p);
            }
        }

        submit(stationNodeId, peopleToCheckIn);
    }

    /**
     * Checks, in order, location services, a selected station, distance and chosen groups, and
     * reports only the first failure. With shouldShowErrors false it only answers;
     * setCheckInButtonValidState uses it that way to set the button's opacity.
     */
    private boolean isValid(boolean shouldShowErrors) {
        if(!mLocationService.LocationServicesEnabled()){
            if(shouldShowErrors) {
                showAlert("Check-In Unavailable", "Location permissions are required to use check-in");
            }

            return false;
        }else if(!checkInStationSelected()){
            if(shouldShowErrors) {
                showAlert("Almost done!", "Please choose the station to print the labels.");
            }

            return false;
        }else if(!withinDistance){
            String message = String.format(Locale.US,"You need to be within %1$,.2f mile(s) from the " +
                    "check-in station to use Check-In.\n", minimumDistanceToCheckin);

            if(shouldShowErrors) {
                showAlert("Almost", message);
            }

            return false;
        }else if(!groupsSelected()){
            if(shouldShowErrors) {
                showAlert("Almost done!", "Please choose the group that you want to check into.");
            }

            return false;
        }

        return true;
    }

    /**
     * Returns the index of the first station with isSelected set, or -1 when none is.
     */
    private int getCurrentlySelectedStation() {
        for (int i = 0; i < stations.size(); i++) {
            if (stations.get(i).isSelected) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Lists station names in loaded order so that a dialog index matches a stations index. The
     * current selection, or -1 when none, is passed as the dialog's selected index, and choosing
     * an entry calls updateSelectedStation with that index.
     */
    public void selectStationButtonTapped(View v) {
        Analytics.logAction(this, ACTION_CATEGORY, Analytics.BUTTON_TAP, "Select Label Printer");

        String[] stationNames = new String[stations.size()];
        for(int i = 0; i < stations.size(); i++) {
            stationNames[i] = stations.get(i).name;
        }

        int selectedIndex = getCurrentlySelectedStation();
        MaterialDialog.ListCallbackSingleChoice selectedCallback = new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                updateSelectedStation(which);
                return false;
            }
        };

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title("Check-in Station");
        builder.items(stationNames);
        builder.itemsCallbackSingleChoice(selectedIndex, selectedCallback);
        builder.negativeText("Cancel");

        builder.show();
    }

    /**
     * Clears every member's groups so nobody is marked for the next check-in.
     */
    private void resetSelectedGroups() {
        for (Member p : people) {
            p.groups = null;
        }
    }

    /**
     * Clears all station flags and passes -1, so updateSelectedStation also restores the button
     * label and recomputes validity.
     */
    private void resetSelectedStation() {
        for(int i = 0; i < stations.size(); i++){
            stations.get(i).isSelected = false;
        }

        updateSelectedStation(-1);
    }

    /**
     * Marks only the station at index which; -1 or any out-of-range index leaves all unselected
     * and keeps the default label. For the chosen station, referenceLocation and the radius switch
     * to its coordinates and child_checkin_self_distance, and tracking restarts with that radius
     * in meters. With no selection, referenceLocation and the radius keep their previous values.
     */
    private void updateSelectedStation(int which){
        CheckInStation selectedStation;
        String buttonText;

        buttonText = getString(R.string.select_station);
        for (int i = 0; i < stations.size(); i++) {
            CheckInStation station = stations.get(i);
            station.isSelected = i == which;
            if (station.isSelected) {
                selectedStation = station;
                buttonText = selectedStation.name;

                referenceLocation.setLatitude(selectedStation.lat);
                referenceLocation.setLongitude(selectedStation.lon);
                minimumDistanceToCheckin = selectedStation.child_checkin_self_distance;

                mLocationService.GetLocationUpdatesWithinDistance(referenceLocation, milesToMeters(minimumDistanceToCheckin));
            }
        }

        Button btnSelectStation = (Button)findViewById(R.id.btnSelectStation);
        btnSelectStation.setText(buttonText);
        setCheckInButtonValidState();
    }

    /**
     * Sets opacity 1 when a tap would pass isValid and 0.5 otherwise, without showing alerts.
     */
    private void setCheckInButtonValidState(){
        Button btnCheckin = (Button)findViewById(R.id.btnCheckin);

        if(isValid(false)){
            btnCheckin.setAlpha(1f);
        }else{
            btnCheckin.setAlpha(0.5f);
        }
    }

    /**
     * After a successful submit, clears the groups and station and redraws the list with the
     * server's updated checked-in list.
     */
    private void updateForSuccessfulCheckin() {
        showAlert("Checked In!", "Please pick up your badges.");
        resetSelectedGroups();
        resetSelectedStation();
        mAdapter.update(people, checkedIn);
    }

    /**
     * Runs once all three loads finish. Null lists become empty so the size checks below hold.
     * Check-in is shown only when both people and stations are non-empty, and when both are empty
     * the no-people text is shown.
     */
    private void updateCheckinOptions() {
        people = people == null ? new ArrayList<Member>() : people;
        checkedIn = checkedIn == null ? new ArrayList<CheckedInPerson>() : checkedIn;
        stations = stations == null ? new ArrayList<CheckInStation>() : stations;

        boolean isEnabled = people.size() != 0 && stations.size() != 0;

        if(!isEnabled) {
            checkin.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            btnSelectStation.setVisibility(View.GONE);
            txtHeader.setText("Check-In Unavailable");
            txtDisabled.setVisibility(View.VISIBLE);
            if(people.size() == 0) {
                txtDisabled.setText(getString(R.string.no_people));
            }else{
                txtDisabled.setText(getString(R.string.no_stations));
            }
        }
        else {
            mAdapter.update(people, checkedIn);
            mRecyclerView.setVisibility(View.VISIBLE);
            btnSelectStation.setVisibility(View.VISIBLE);
            checkin.setVisibility(View.VISIBLE);
            txtHeader.setText("Check-In");
            txtDisabled.setVisibility(View.GONE);
        }
    }

    private boolean checkInStationSelected(){
        return getCurrentlySelectedStation() != -1;
    }

    /**
     * Returns true when at least one member has a non-empty group list, the same test
     * checkInButtonTapped uses to pick who is sent.
     */
    private boolean groupsSelected() {
        for (Member p : people) {
            if (p.groups != null && p.groups.size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Converts miles to meters with factor 1609.34, the same factor startLocationUpdates uses; for
     * example 0.5 miles gives about 804.67 meters.
     */
    private float milesToMeters(double miles){
        return (float) (miles * 1609.34f);
    }
}

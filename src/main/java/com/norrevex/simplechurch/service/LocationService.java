/*
 * Wraps the SmartLocation library to deliver location fixes to a LocationListener, provided both
 * fine and coarse location permissions are granted. GetLocationUpdates and GetLocationOnce
 * register this object, so fixes pass through its onLocationUpdated, which logs and forwards them.
 * GetLocationUpdatesWithinDistance registers an anonymous listener instead. That listener reports
 * each fix's distance to a target and whether it falls under a threshold. Without permission, the
 * start methods return silently, so callers should request permissions first. The permission check
 * and the request both cast the context to Activity.
 */
package com.norrevex.simplechurch.service;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;

import java.util.Locale;

/**
 * Handles location updates and location permissions
 *
 **/

public class LocationService implements OnLocationUpdatedListener {

    private Context mContext;
    /**
     * Request code passed with the permission request. The result comes back to the activity's
     * permission-result callback under this code.
     */
    private static final int PERMISSIONS_REQUEST_ACCESS_LOCATION = 2;
    /**
     * Called from both delivery paths without a null check, so it must be set before updates
     * start.
     */
    LocationListener locationListener;

    public LocationService(Context context, LocationListener listener) {
        mContext = context;
        locationListener = listener;
    }

    public interface LocationListener {
        void onLocationUpdated(Location location);
        void onLocationWithinDistanceUpdated(float currentDistance, boolean isWithinMinimumDistance);
    }

    @Override
    public void onLocationUpdated(Location location) {
        Log.d("LOCATION", String.format(Locale.US, "Lat %f, Long %f", location.getLatitude(), location.getLongitude()));
        locationListener.onLocationUpdated(location);
    }

    /**
     * Keeps delivering fixes until StopLocationUpdates is called.
     */
    public void GetLocationUpdates() {
        if (LocationServicesEnabled()) {
            SmartLocation.with(mContext).location()
                    .continuous()
                    .start(this);
        }
    }

    public void GetLocationOnce() {
        if (LocationServicesEnabled()) {
            SmartLocation.with(mContext).location()
                    .oneFix()
                    .start(this);
        }
    }

    public void GetLocationUpdatesWithinDistance(final Location comparisonLocation, final float requestedMinimumDistance) {
        if (LocationServicesEnabled()) {
            SmartLocation.with(mContext).location()
                    .continuous()
                    .start(new OnLocationUpdatedListener() {
                        @Override
                        public void onLocationUpdated(Location location) {
                            // calculate the distance to see if we're close enough
                            float distanceFromCurrentToComparison = location.distanceTo(comparisonLocation);

                            // The comparison is strict. For example, a distance of 50 against a
                            // requested 50 reports false.
                            if (isWithinDistance(distanceFromCurrentToComparison, requestedMinimumDistance)) {
                                locationListener.onLocationWithinDistanceUpdated(distanceFromCurrentToComparison, true);
                            } else {
                                locationListener.onLocationWithinDistanceUpdated(distanceFromCurrentToComparison, false);
                            }
                        }
                    });
        }
    }

    public void StopLocationUpdates() {
        // No permission check is done here, so stopping is attempted even if updates were never
        // started.
        SmartLocation.with(mContext).location().stop();
    }

    public boolean LocationServicesEnabled() {
        // Both permissions must be granted. Holding coarse location alone returns false, and the
        // start methods then do nothing.
        return (ActivityCompat.checkSelfPermission((Activity)mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission((Activity)mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    public void RequestLocationPermissionsFromActivity() {
        ActivityCompat.requestPermissions((Activity)mContext,
                new String[] { Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION},
                PERMISSIONS_REQUEST_ACCESS_LOCATION);
    }

    private boolean isWithinDistance(float currentDistance, float requestedMinimumDistance) {
        return (currentDistance < requestedMinimumDistance);
    }

    public boolean MarshmallowOrHigher() {
        return true;
    }
}

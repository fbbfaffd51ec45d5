package com.norrevex.simplechurch.data;

/**
 * A check-in station (label printer) at lat/lon. child_checkin_self_distance is how close, in
 * miles, a parent must be to check children in themselves.
 */
public class CheckInStation {
    public long id;
    public String name;
    public double lat;
    public double lon;
    public double child_checkin_self_distance;
    /**
     * Chosen on screen only; never sent or read from the server.
     */
    public transient boolean isSelected;
}

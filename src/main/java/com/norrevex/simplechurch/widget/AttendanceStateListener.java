package com.norrevex.simplechurch.widget;

/**
 * Told when a presence in the attendance list changes.
 */
public interface AttendanceStateListener {
    void onStateUpdated();
}

package com.norrevex.simplechurch.data;

/**
 * A visitor added to a session. Visitors count as present.
 */
public class AttendanceVisitorRecord extends AttendanceRecord {
    public String fname;
    public String lname;
    public boolean hasPicture;
}

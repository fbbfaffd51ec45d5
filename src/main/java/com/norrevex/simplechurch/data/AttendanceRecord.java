package com.norrevex.simplechurch.data;

/**
 * One row of an attendance session: a group member or a visitor.
 */
public class AttendanceRecord {
    public long uid;
    public String name;
}

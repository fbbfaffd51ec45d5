package com.norrevex.simplechurch.data;

import java.util.Locale;

/**
 * A person currently checked in to group, with the pick-up code from the badge.
 */
public class CheckedInPerson {
    public long uid;
    public String fname;
    public String lname;
    public MemberGroup group;
    public String code;

    public String getFullName() {
        return String.format(Locale.US, "%s %s", fname, lname);
    }
}

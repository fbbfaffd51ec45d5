package com.norrevex.simplechurch.data;

import java.util.Locale;

/**
 * A group member's attendance. present is 1 when present, 0 when absent and 2 when absent for
 * the given reason.
 */
public class AttendancePeopleRecord extends AttendanceRecord {
    private static final int ABSENT = 0;
    private static final int PRESENT = 1;

    public int present;
    public String reason;

    public boolean isPresent() {
        return present == PRESENT;
    }

    public boolean isAbsent() {
        return !isPresent();
    }

    public boolean hasReason() {
        return reason != null && !reason.isEmpty();
    }

    /**
     * Present becomes plain absent, and absent (with or without a reason) becomes present. Either
     * way an absence reason no longer applies.
     */
    public void togglePresence() {
        present = isPresent() ? ABSENT : PRESENT;
        reason = null;
    }

    /**
     * True when the name contains every one of the lower-case query parts.
     */
    public boolean nameContains(String[] lowerCaseParts) {
        if (name == null) {
            return false;
        }
        String lowerCaseName = name.toLowerCase(Locale.US);
        for (String part : lowerCaseParts) {
            if (!lowerCaseName.contains(part)) {
                return false;
            }
        }
        return true;
    }
}

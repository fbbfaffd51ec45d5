package com.norrevex.simplechurch.data;

import org.parceler.Parcel;

/**
 * Who may see each of a member's fields, as a Visibility level (1 staff, 3 group leader, 7 group
 * member, 15 directory). Callers unbox these, so each starts at the narrowest level, staff only,
 * until the server sends the member's own setting.
 */
@Parcel
public class MemberVisibility {
    private static final int STAFF_ONLY = 1;

    public Integer phoneCell = STAFF_ONLY;
    public Integer address = STAFF_ONLY;
    public Integer phoneWork = STAFF_ONLY;
    public Integer secondaryEmail = STAFF_ONLY;
    public Integer mail = STAFF_ONLY;
    public Integer address2 = STAFF_ONLY;
    public Integer phoneHome = STAFF_ONLY;
    public Integer dateBirth = STAFF_ONLY;
    public Integer age = STAFF_ONLY;
}

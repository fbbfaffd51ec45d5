package com.norrevex.simplechurch.data;

import java.util.List;

/**
 * A family member who can be checked in, with the badge note and the groups chosen for them.
 */
public class CheckInPersonDTO {
    public long uid;
    public String fname;
    public String lname;
    public String preferredName;
    public Boolean hasPicture;
    public String note;
    public List<MemberGroup> groups;
}

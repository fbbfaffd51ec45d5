package com.norrevex.simplechurch.data;

import java.util.List;

/**
 * What check-in needs for one person: the groups to check into, the first of which is the
 * primary one, and the note printed on the badge.
 */
public class CheckInDetails {
    public long uid;
    public String note;
    public List<Long> gids;
    public long primaryGid;
}

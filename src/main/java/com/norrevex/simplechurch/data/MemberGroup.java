package com.norrevex.simplechurch.data;

import com.norrevex.simplechurch.db.Group;

import org.parceler.Parcel;

/**
 * A member's membership in one group. mgActive marks a current membership; only active ones
 * count for visibility.
 */
@Parcel
public class MemberGroup {
    public long gid;
    public boolean visibleMembership;
    public boolean mgActive;
    public String name;
    public boolean visibilityUsers;

    public MemberGroup() {
    }

    /**
     * A membership in a locally stored group, which is always an active one.
     */
    public MemberGroup(Group group) {
        gid = group.getGid();
        name = group.getName();
        visibleMembership = group.isVisibleMembership();
        visibilityUsers = group.isVisibilityUsers();
        mgActive = true;
    }

    /**
     * The name alone, so joined lists read "Youth, Choir".
     */
    @Override
    public String toString() {
        return name;
    }
}

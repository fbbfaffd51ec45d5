/*
 * Room entity for the groups table, one row per group, keyed by an id the caller supplies, holding
 * two visibility flags, an individual flag, the name, description, a member count and a
 * pending-sync flag. Rows come either from Room queries or from fromMemberGroup, which maps a
 * data-layer group. The natural ordering sorts groups by name without regard to case.
 */
package com.norrevex.simplechurch.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.norrevex.simplechurch.data.MemberGroup;

@Entity(tableName = "groups")
public class Group implements Comparable<Group> {

    /**
     * Public so queries and other entities can name the key column without repeating the literal;
     * the annotation below uses this same value.
     */
    public static final String COLUMN_GROUP_ID = "gid";

    @PrimaryKey
    @ColumnInfo(name = COLUMN_GROUP_ID)
    private long gid;
    @ColumnInfo(name = "individual")
    public boolean individual;
    @ColumnInfo(name = "visibleMembership")
    public boolean visibleMembership;
    @ColumnInfo(name = "visibilityUsers")
    public boolean visibilityUsers;
    @ColumnInfo(name = "name")
    private String name;
    @ColumnInfo(name = "description")
    private String description;
    @ColumnInfo(name = "peopleCount")
    private long peopleCount;
    /**
     * Room stores this as 1 or 0, which is why GroupDao.numberOfUnsynced tests unsynced = 1.
     */
    @ColumnInfo(name = "unsynced")
    public boolean unsynced;

    public long getGid() {
        return gid;
    }

    public void setGid(long gid) {
        this.gid = gid;
    }

    public boolean isIndividual() {
        return individual;
    }

    public void setIndividual(boolean individual) {
        this.individual = individual;
    }

    public boolean isVisibleMembership() {
        return visibleMembership;
    }

    public void setVisibleMembership(boolean visibleMembership) {
        this.visibleMembership = visibleMembership;
    }

    public boolean isVisibilityUsers() {
        return visibilityUsers;
    }

    public void setVisibilityUsers(boolean visibilityUsers) {
        this.visibilityUsers = visibilityUsers;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getPeopleCount() {
        return peopleCount;
    }

    public void setPeopleCount(long peopleCount) {
        this.peopleCount = peopleCount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isUnsynced() {
        return unsynced;
    }

    public void setUnsynced(boolean unsynced) {
        this.unsynced = unsynced;
    }

    /**
     * Copies the id, the name and both visibility flags. The individual flag, description and
     * unsynced keep their defaults of false, null and false, and peopleCount is set to 0.
     */
    public static Group fromMemberGroup(MemberGroup memberGroup) {
        Group group = new Group();
        group.setGid(memberGroup.gid);
        group.setName(memberGroup.name);
        group.setPeopleCount(0);
        group.setVisibilityUsers(memberGroup.visibilityUsers);
        group.setVisibleMembership(memberGroup.visibleMembership);
        return group;
    }

    /**
     * Case-insensitive by name: "youth" and "Adults" are compared as "youth" and "adults", so
     * Adults sorts first.
     */
    @Override
    public int compareTo(Group other) {
        // A group without a name sorts as "". Lowercasing uses the device's default locale.
        return (name == null ? "" : name).toLowerCase()
                .compareTo((other.name == null ? "" : other.name).toLowerCase());
    }
}

/*
 * Holds one Room result: the Group fields are read into group, and Room fills leaders from the
 * Leader rows whose creator-id column matches that group's id column.
 */
package com.norrevex.simplechurch.db;

import androidx.room.Embedded;
import androidx.room.Relation;

import java.util.List;

/**
 * A group with the leaders stored for it (Leader.groupCreatorId = Group.gid).
 */
public class GroupWithLeaders {
    @Embedded
    private Group group;

    /**
     * A group with no matching Leader rows gets an empty list.
     */
    @Relation(parentColumn = Group.COLUMN_GROUP_ID, entityColumn = Leader.COLUMN_GROUP_CREATOR_ID)
    private List<Leader> leaders;

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public List<Leader> getLeaders() {
        return leaders;
    }

    public void setLeaders(List<Leader> leaders) {
        this.leaders = leaders;
    }
}

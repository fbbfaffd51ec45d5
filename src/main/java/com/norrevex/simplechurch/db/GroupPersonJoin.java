package com.norrevex.simplechurch.db;

import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;

/**
 * One membership: person userId (Person.uid) belongs to group groupId (Group.gid). Deleting
 * either side removes the membership.
 */
@Entity(tableName = "group_person_join",
        primaryKeys = {"userId", "groupId"},
        foreignKeys = {
                @ForeignKey(entity = Person.class, parentColumns = "uid", childColumns = "userId", onDelete = ForeignKey.CASCADE),
                @ForeignKey(entity = Group.class, parentColumns = "gid", childColumns = "groupId", onDelete = ForeignKey.CASCADE)
        },
        indices = {@Index("userId"), @Index("groupId")})
public class GroupPersonJoin {
    public long userId;
    public long groupId;
}

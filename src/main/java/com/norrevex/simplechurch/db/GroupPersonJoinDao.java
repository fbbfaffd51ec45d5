/*
 * Room queries over the GroupPersonJoin link table, which pairs a personId with a groupId. Inner
 * joins resolve membership in both directions, people in a group and groups of a person, and the
 * remaining methods insert, list and delete the link rows themselves.
 */
package com.norrevex.simplechurch.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.ArrayList;
import java.util.List;

@Dao
public interface GroupPersonJoinDao {
    @Query("SELECT Person.* FROM Person "
            + "INNER JOIN GroupPersonJoin ON Person.uid = GroupPersonJoin.personId "
            + "WHERE GroupPersonJoin.groupId = :groupId")
    LiveData<List<Person>> getPeopleInGroup(long groupId);
    /**
     * Same rows as getPeopleInGroup, sorted by first name in ascending order.
     */
    @Query("SELECT Person.* FROM Person "
            + "INNER JOIN GroupPersonJoin ON Person.uid = GroupPersonJoin.personId "
            + "WHERE GroupPersonJoin.groupId = :groupId ORDER BY Person.fname ASC")
    LiveData<List<Person>> getPeopleInGroupOrdered(long groupId);
    /**
     * Returns a plain list rather than LiveData, so the query runs on the calling thread.
     */
    @Query("SELECT groups.* FROM groups "
            + "INNER JOIN GroupPersonJoin ON groups.gid = GroupPersonJoin.groupId "
            + "WHERE GroupPersonJoin.personId = :personId")
    List<Group> getGroupsForPerson(long personId);

    /**
     * A link row that conflicts with an existing one replaces it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertRecords(ArrayList<GroupPersonJoin> joins);

    @Query("SELECT * FROM GroupPersonJoin")
    LiveData<List<GroupPersonJoin>> loadAllGroupPersonJoins();

    @Delete
    void deleteRecords(ArrayList<GroupPersonJoin> groupPersonJoins);

    @Query("DELETE FROM GroupPersonJoin")
    void deleteAllGroupPersonJoin();
}

/*
 * Describes storage of group membership links: bulk inserts and deletes of join records, plus
 * lookups in both directions between a group and its people.
 */
package com.norrevex.simplechurch.repository;

import androidx.lifecycle.LiveData;

import com.norrevex.simplechurch.db.Group;
import com.norrevex.simplechurch.db.GroupPersonJoin;
import com.norrevex.simplechurch.db.Person;

import java.util.ArrayList;
import java.util.List;

public interface GroupPersonJoinRepository {

    //region Inserts and Deletes
    void insertRecords(ArrayList<GroupPersonJoin> groupPersonJoins);
    void deleteRecords(ArrayList<GroupPersonJoin> groupPersonJoins);
    void deleteAllGroupPersonJoin();
    //endregion

    //region select statements
    LiveData<List<Person>> getPeopleInGroup(long gid);
    LiveData<List<Person>> getPeopleInGroupOrdered(long gid);
    /**
     * Returns a plain list rather than LiveData, so implementations must produce it synchronously.
     */
    List<Group> getGroupsForPerson(long uid);
    LiveData<List<GroupPersonJoin>> loadAllGroupPersonJoins();
    //endregion
}

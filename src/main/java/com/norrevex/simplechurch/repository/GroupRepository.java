package com.norrevex.simplechurch.repository;

import androidx.lifecycle.LiveData;

import com.norrevex.simplechurch.db.Group;
import com.norrevex.simplechurch.db.GroupWithLeaders;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups in the local database. The LiveData loaders refresh on change; the plain lists and the
 * writes block and must run off the main thread.
 */
public interface GroupRepository {

    //region select statements
    LiveData<List<Group>> loadAllGroups();
    LiveData<List<GroupWithLeaders>> loadAllGroupsWithLeaders();
    List<Group> loadUnsyncedGroups(boolean unsynced);
    Group loadGroupById(long gid);
    LiveData<List<Group>> loadSpecifiedGroups(int[] groupIds);
    LiveData<List<GroupWithLeaders>> loadSpecifiedGroupsWithLeaders(int[] groupIds);
    LiveData<List<Group>> loadSpecifiedGroupsNameSearch(int[] groupIds, String searchString);
    LiveData<List<Group>> loadSpecifiedGroupsNameSearchAdmin(String searchString);
    List<Long> loadAllGroupGids();
    long numberOfUnsynced();
    //endregion

    //region Inserts and Deletes
    void deleteGroups(ArrayList<Group> groups);
    void insertAllGroups(Group... groups);
    void updateAllGroups(Group... groups);
    void insertGroups(ArrayList<Group> groups);
    void upsert(Group... groups);
    void insertGroup(Group group);
    void deleteAllGroups();
    void clearThenUpdateGroups(ArrayList<Group> groups);
    //endregion
}

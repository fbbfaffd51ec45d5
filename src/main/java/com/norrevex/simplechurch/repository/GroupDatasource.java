/*
 * Implements GroupRepository by forwarding every call to the injected GroupDao, with no caching or
 * state of its own. Queries returning LiveData give observable results. Those returning plain
 * lists, counts or single objects compute their result on the caller's thread before returning.
 * The only logic beyond forwarding is the empty-id guard in loadSpecifiedGroupsWithLeaders.
 */
package com.norrevex.simplechurch.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.norrevex.simplechurch.db.Group;
import com.norrevex.simplechurch.db.GroupDao;
import com.norrevex.simplechurch.db.GroupWithLeaders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class GroupDatasource implements GroupRepository{

    /**
     * Set once by the injecting constructor and never reassigned; every method relies on it being
     * non-null.
     */
    private GroupDao groupDao;

    @Inject
    public GroupDatasource(GroupDao groupDao) {
        this.groupDao = groupDao;
    }

    @Override
    public LiveData<List<Group>> loadAllGroups() {
        return groupDao.loadAllGroups();
    }

    @Override
    public LiveData<List<GroupWithLeaders>> loadAllGroupsWithLeaders() {
        return groupDao.loadAllGroupsWithLeaders();
    }

    /**
     * The boolean goes straight to the DAO, so which rows match true or false is decided by the
     * DAO query.
     */
    @Override
    public List<Group> loadUnsyncedGroups(boolean unsynced) {
        return groupDao.loadUnsyncedGroups(unsynced);
    }

    @Override
    public Group loadGroupById(long gid) {
        return groupDao.loadGroupById(gid);
    }

    @Override
    public LiveData<List<Group>> loadSpecifiedGroups(int[] groupIds){
        return groupDao.loadSpecifiedGroups(groupIds);
    }

    @Override
    public LiveData<List<GroupWithLeaders>> loadSpecifiedGroupsWithLeaders(int[] groupIds) {
        // With no ids, this returns a fresh holder instead of querying. For example, {} gives
        // observers an empty list, while {3, 7} goes to the DAO. A null array throws
        // NullPointerException here.
        if (groupIds.length == 0) {
            MutableLiveData<List<GroupWithLeaders>> liveData = new MutableLiveData<>();
            // postValue works from any thread, but the empty list is delivered on the main thread
            // later, not by the time this method returns.
            liveData.postValue(Collections.<GroupWithLeaders>emptyList());
            return liveData;
        }
        return groupDao.loadSpecifiedGroupsWithLeaders(groupIds);
    }

    @Override
    public LiveData<List<Group>> loadSpecifiedGroupsNameSearch(int[] groupIds, String searchString) {
        return groupDao.loadSpecifiedGroupsNameSearch(groupIds, searchString);
    }

    @Override
    public LiveData<List<Group>> loadSpecifiedGroupsNameSearchAdmin(String searchString) {
        return groupDao.loadSpecifiedGroupsNameSearchAdmin(searchString);
    }

    @Override
    public void deleteGroups(ArrayList<Group> groups) {
        groupDao.deleteGroups(groups);
    }

    @Override
    public void insertAllGroups(Group... groups) {
        groupDao.insertAllGroups(groups);
    }

    @Override
    public void updateAllGroups(Group... groups) {
        groupDao.updateAllGroups(groups);
    }

    @Override
    public void insertGroups(ArrayList<Group> groups) {
        groupDao.insertGroups(groups);
    }

    @Override
    public void upsert(Group... groups) {
        groupDao.upsert(groups);
    }

    @Override
    public void insertGroup(Group group) { groupDao.insertGroup(group); }

    @Override
    public List<Long> loadAllGroupGids() {
        return groupDao.loadAllGroupGids();
    }

    @Override
    public void deleteAllGroups() {
        groupDao.deleteAllGroups();
    }

    /**
     * Clearing and refilling happen in one DAO call, so this class imposes no ordering between
     * them.
     */
    @Override
    public void clearThenUpdateGroups(ArrayList<Group> groups) {
        groupDao.clearThenUpdateGroups(groups);
    }

    @Override
    public long numberOfUnsynced() {
        return groupDao.numberOfUnsynced();
    }
}

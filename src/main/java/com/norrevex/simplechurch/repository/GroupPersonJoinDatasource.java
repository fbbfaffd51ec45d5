/*
 * Implements GroupPersonJoinRepository by forwarding each call to the injected GroupPersonJoinDao,
 * which manages the links between groups and people. It holds no state besides the DAO reference
 * and adds no checks, so nulls and empty lists reach the DAO unchanged.
 */
package com.norrevex.simplechurch.repository;

import androidx.lifecycle.LiveData;

import com.norrevex.simplechurch.db.Group;
import com.norrevex.simplechurch.db.GroupPersonJoin;
import com.norrevex.simplechurch.db.GroupPersonJoinDao;
import com.norrevex.simplechurch.db.Person;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class GroupPersonJoinDatasource implements GroupPersonJoinRepository{

    private GroupPersonJoinDao groupPersonJoinDao;

    @Inject
    public GroupPersonJoinDatasource(GroupPersonJoinDao groupPersonJoinDao) {
        this.groupPersonJoinDao = groupPersonJoinDao;
    }

    @Override
    public void insertRecords(ArrayList<GroupPersonJoin> groupPersonJoins) {
        groupPersonJoinDao.insertRecords(groupPersonJoins);
    }

    @Override
    public void deleteRecords(ArrayList<GroupPersonJoin> groupPersonJoins) {
        groupPersonJoinDao.deleteRecords(groupPersonJoins);
    }

    @Override
    public void deleteAllGroupPersonJoin() {
        groupPersonJoinDao.deleteAllGroupPersonJoin();
    }

    @Override
    public LiveData<List<Person>> getPeopleInGroup(long gid) {
        return groupPersonJoinDao.getPeopleInGroup(gid);
    }

    /**
     * Takes the same input as getPeopleInGroup; any ordering comes from the DAO query.
     */
    @Override
    public LiveData<List<Person>> getPeopleInGroupOrdered(long gid) {
        return groupPersonJoinDao.getPeopleInGroupOrdered(gid);
    }

    /**
     * Unlike the people queries, this returns a plain list computed on the caller's thread before
     * the call returns.
     */
    @Override
    public List<Group> getGroupsForPerson(long uid) {
        return groupPersonJoinDao.getGroupsForPerson(uid);
    }

    @Override
    public LiveData<List<GroupPersonJoin>> loadAllGroupPersonJoins() {
        return groupPersonJoinDao.loadAllGroupPersonJoins();
    }
}

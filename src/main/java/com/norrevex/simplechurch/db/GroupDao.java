/*
 * Room data access for the groups table. LiveData queries feed observers, methods with plain
 * return types run on the calling thread, and the concrete transactional methods chain the
 * abstract inserts, updates and deletes. Name filters put the search text between LIKE wildcards,
 * and gid filters expand the array into an IN list.
 */
package com.norrevex.simplechurch.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import java.util.ArrayList;
import java.util.List;

@Dao
public abstract class GroupDao {
    @Query("SELECT * FROM groups")
    public abstract LiveData<List<Group>> loadAllGroups();

    /**
     * Room loads the leaders relation with a second query, and the transaction keeps both reads
     * consistent with each other.
     */
    @Transaction
    @Query("SELECT * FROM groups")
    public abstract LiveData<List<GroupWithLeaders>> loadAllGroupsWithLeaders();

    @Query("SELECT * FROM groups WHERE unsynced = :unsynced")
    public abstract List<Group> loadUnsyncedGroups(boolean unsynced);

    @Query("SELECT gid FROM groups")
    public abstract List<Long> loadAllGroupGids();

    @Query("SELECT * FROM groups WHERE gid IN (:gids)")
    public abstract LiveData<List<Group>> loadSpecifiedGroups(int[] gids);

    /**
     * Substring match: a search for "you" finds "Youth Group", since SQLite LIKE ignores ASCII
     * case. An empty search matches every row with a non-null name, and a null search matches
     * nothing, because concatenating null gives null.
     */
    @Query("SELECT * FROM groups WHERE name LIKE '%' || :nameSearch || '%'")
    public abstract LiveData<List<Group>> loadSpecifiedGroupsNameSearchAdmin(String nameSearch);

    @Transaction
    @Query("SELECT * FROM groups WHERE name LIKE '%' || :nameSearch || '%' AND gid IN (:gids)")
    public abstract LiveData<List<Group>> loadSpecifiedGroupsNameSearch(int[] gids, String nameSearch);

    @Transaction
    @Query("SELECT * FROM groups WHERE gid IN (:gids)")
    public abstract LiveData<List<GroupWithLeaders>> loadSpecifiedGroupsWithLeaders(int[] gids);

    @Query("SELECT COUNT(gid) FROM groups where unsynced = 1")
    public abstract long numberOfUnsynced();

    @Query("DELETE FROM groups")
    public abstract void deleteAllGroups();

    @Query("SELECT * FROM groups WHERE gid = :gid LIMIT 1")
    public abstract Group loadGroupById(long gid);

    @Delete
    public abstract void deleteGroups(ArrayList<Group> groups);

    /**
     * A group whose gid is already stored is skipped, and the stored row stays unchanged.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public abstract void insertGroups(ArrayList<Group> groups);

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public abstract void insertAllGroups(Group... groups);

    @Update
    public abstract void updateAllGroups(Group... groups);

    // Inserts groups that are new, then updates the ones that already exist.
    @Transaction
    public void upsert(Group... groups) {
        insertAllGroups(groups);
        updateAllGroups(groups);
    }

    /**
     * Both steps run in one transaction, so observers never see the table empty between the delete
     * and the insert. Once the table is cleared, IGNORE only drops later repeats of a gid within
     * the list.
     */
    @Transaction
    public void clearThenUpdateGroups(ArrayList<Group> groups) {
        deleteAllGroups();
        insertGroups(groups);
    }

    /**
     * REPLACE deletes any existing row with the same gid before inserting, so every column takes
     * this object's values.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertGroup(Group group);
}

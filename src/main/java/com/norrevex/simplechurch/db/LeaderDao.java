/*
 * Room access to the Leader table: observe every row, or replace the whole table with a new list.
 */
package com.norrevex.simplechurch.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import java.util.List;

@Dao
public abstract class LeaderDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertAllLeaders(List<Leader> leaders);

    @Query("SELECT * FROM Leader")
    public abstract LiveData<List<Leader>> loadAllLeaders();

    @Query("DELETE FROM Leader")
    public abstract void clearTable();

    /**
     * The delete and the insert share one transaction, so observers never see the table empty or
     * half filled.
     */
    @Transaction
    public void resyncLeaders(List<Leader> leaders) {
        clearTable();
        insertAllLeaders(leaders);
    }
}

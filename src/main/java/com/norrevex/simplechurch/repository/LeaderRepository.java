package com.norrevex.simplechurch.repository;

import androidx.lifecycle.LiveData;

import com.norrevex.simplechurch.db.Leader;

import java.util.List;

/**
 * Group leaders in the local database.
 */
public interface LeaderRepository {
    LiveData<List<Leader>> loadAllLeaders();

    /**
     * Replaces every stored leader with the given ones.
     */
    void resyncLeaders(List<Leader> leaders);
}

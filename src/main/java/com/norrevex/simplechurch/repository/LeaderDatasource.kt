package com.norrevex.simplechurch.repository

import androidx.lifecycle.LiveData
import com.norrevex.simplechurch.db.Leader
import com.norrevex.simplechurch.db.LeaderDao

class LeaderDatasource(private val dao: LeaderDao) : LeaderRepository {

    override fun loadAllLeaders(): LiveData<List<Leader>> = dao.loadAllLeaders()

    /**
     * Clearing and inserting are two separate transactions, so observers can see the empty table
     * in between.
     */
    override fun resyncLeaders(leaders: List<Leader>) {
        dao.clearTable()
        dao.insertAllLeaders(leaders)
    }
}

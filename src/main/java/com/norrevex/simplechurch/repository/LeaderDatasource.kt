package com.norrevex.simplechurch.repository

import androidx.lifecycle.LiveData
import com.norrevex.simplechurch.db.Leader
import com.norrevex.simplechurch.db.LeaderDao

class LeaderDatasource(private val dao: LeaderDao) : LeaderRepository {

    override fun loadAllLeaders(): LiveData<List<Leader>> = dao.loadAllLeaders()

    /**
     * Clearing and inserting share one transaction, so observers never see the empty table in
     * between, and a failed insert keeps the old rows.
     */
    override fun resyncLeaders(leaders: List<Leader>) {
        dao.resyncLeaders(leaders)
    }
}

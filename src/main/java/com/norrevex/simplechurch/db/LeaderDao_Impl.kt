/*
 * Implements LeaderDao against a Room database for the Leader table. Inserts go through one
 * reusable insert adapter. Writes and clears run in blocking write transactions. The resync
 * override wraps the superclass's clear-and-insert in one such transaction. Reads come back as
 * LiveData that re-runs the SELECT when Room's invalidation tracker reports a change to Leader.
 */
package com.norrevex.simplechurch.db

import androidx.lifecycle.LiveData
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress("ConvertSecondaryConstructorToPrimary", "NAME_SHADOWING", "LocalVariableName",
    "USELESS_CAST", "RedundantExplicitType")
public class LeaderDao_Impl(
  private val __db: RoomDatabase,
) : LeaderDao() {
  /**
   * Built once in init and reused by every insertAllLeaders call, so the SQL and binding logic are
   * set up a single time.
   */
  private val __insertAdapterOfLeader: EntityInsertAdapter<Leader>

  init {
    this.__insertAdapterOfLeader = object : EntityInsertAdapter<Leader>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `Leader` (`key`,`uid`,`groupCreatorId`,`fname`,`preferredName`,`lname`,`email`,`secondaryEmail`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Leader) {
        // The bind positions 1 to 8 must follow the column order in createQuery. The Int key and
        // uid are widened to Long for binding.
        statement.bindLong(1, entity.key.toLong())
        statement.bindLong(2, entity.uid.toLong())
        statement.bindLong(3, entity.groupCreatorId)
        // Each nullable text column binds SQL NULL explicitly, because bindText only accepts a
        // non-null String.
        val _tmpFname: String? = entity.fname
        if (_tmpFname == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpFname)
        }
        val _tmpPreferredName: String? = entity.preferredName
        if (_tmpPreferredName == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpPreferredName)
        }
        val _tmpLname: String? = entity.lname
        if (_tmpLname == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpLname)
        }
        val _tmpEmail: String? = entity.email
        if (_tmpEmail == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpEmail)
        }
        val _tmpSecondaryEmail: String? = entity.secondaryEmail
        if (_tmpSecondaryEmail == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpSecondaryEmail)
        }
      }
    }
  }

  /**
   * The whole list goes in one write transaction. If any row throws, none of the batch is kept.
   */
  public override fun insertAllLeaders(leaders: List<Leader>): Unit = performBlocking(__db,
      false, true) { _connection ->
    __insertAdapterOfLeader.insert(_connection, leaders)
  }

  /**
   * The clear and the insert in the superclass share this one transaction, so both commit or roll
   * back together.
   */
  public override fun resyncLeaders(leaders: List<Leader>): Unit = performBlocking(__db, false,
      true) { _ ->
    super.resyncLeaders(leaders)
  }

  public override fun loadAllLeaders(): LiveData<List<Leader>> {
    val _sql: String =
        "SELECT `Leader`.`key` AS `key`, `Leader`.`uid` AS `uid`, `Leader`.`groupCreatorId` AS `groupCreatorId`, `Leader`.`fname` AS `fname`, `Leader`.`preferredName` AS `preferredName`, `Leader`.`lname` AS `lname`, `Leader`.`email` AS `email`, `Leader`.`secondaryEmail` AS `secondaryEmail` FROM Leader"
    // Passing the table name "Leader" ties the query to that table's invalidation. After a change,
    // the lambda runs again on a fresh connection and the new list is emitted.
    return __db.invalidationTracker.createLiveData(arrayOf("Leader"), false) {
        _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The indices are fixed positions that match the column order in the SELECT above, not
        // lookups by name.
        val _columnIndexOfKey: Int = 0
        val _columnIndexOfUid: Int = 1
        val _columnIndexOfGroupCreatorId: Int = 2
        val _columnIndexOfFname: Int = 3
        val _columnIndexOfPreferredName: Int = 4
        val _columnIndexOfLname: Int = 5
        val _columnIndexOfEmail: Int = 6
        val _columnIndexOfSecondaryEmail: Int = 7
        val _result: MutableList<Leader> = mutableListOf()
        while (_stmt.step()) {
          val _item: Leader
          val _tmpKey: Int
          // The stored long is narrowed with toInt, so a value outside the Int range would wrap
          // rather than fail.
          _tmpKey = _stmt.getLong(_columnIndexOfKey).toInt()
          val _tmpUid: Int
          _tmpUid = _stmt.getLong(_columnIndexOfUid).toInt()
          val _tmpGroupCreatorId: Long
          _tmpGroupCreatorId = _stmt.getLong(_columnIndexOfGroupCreatorId)
          val _tmpFname: String?
          if (_stmt.isNull(_columnIndexOfFname)) {
            _tmpFname = null
          } else {
            _tmpFname = _stmt.getText(_columnIndexOfFname)
          }
          val _tmpPreferredName: String?
          if (_stmt.isNull(_columnIndexOfPreferredName)) {
            _tmpPreferredName = null
          } else {
            _tmpPreferredName = _stmt.getText(_columnIndexOfPreferredName)
          }
          val _tmpLname: String?
          if (_stmt.isNull(_columnIndexOfLname)) {
            _tmpLname = null
          } else {
            _tmpLname = _stmt.getText(_columnIndexOfLname)
          }
          val _tmpEmail: String?
          if (_stmt.isNull(_columnIndexOfEmail)) {
            _tmpEmail = null
          } else {
            _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          }
          val _tmpSecondaryEmail: String?
          if (_stmt.isNull(_columnIndexOfSecondaryEmail)) {
            _tmpSecondaryEmail = null
          } else {
            _tmpSecondaryEmail = _stmt.getText(_columnIndexOfSecondaryEmail)
          }
          // Each Leader is created with its no-argument constructor and then has every column
          // assigned, including any nulls read above.
          _item = Leader()
          _item.key = _tmpKey
          _item.uid = _tmpUid
          _item.groupCreatorId = _tmpGroupCreatorId
          _item.fname = _tmpFname
          _item.preferredName = _tmpPreferredName
          _item.lname = _tmpLname
          _item.email = _tmpEmail
          _item.secondaryEmail = _tmpSecondaryEmail
          _result.add(_item)
        }
        // An empty table yields an empty list, never null.
        _result
      } finally {
        // The statement is closed even if a column read throws, so the prepared statement does not
        // leak.
        _stmt.close()
      }
    }
  }

  /**
   * The delete runs in its own write transaction. Room's invalidation tracking then lets
   * loadAllLeaders observers re-query.
   */
  public override fun clearTable(): Unit = performBlocking(__db, false, true) { _connection ->
    val _stmt: SQLiteStatement =
        _connection.prepare("DELETE FROM Leader")
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Leader's columns need no type converters, so the list is empty.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

/*
 * Reads and writes rows of the `Group` table through Room, turning each row into a Group object
 * with booleans stored as 1 or 0 and nullable text kept as SQL NULL. Writes go through
 * performBlocking as write transactions. They use one insert adapter and two delete-or-update
 * adapters, built once in init, that bind a Group's fields in column order. Plain lookups block
 * and return their result at once, while the LiveData queries are rerun by the database's
 * invalidation tracker whenever a watched table changes. Queries that also need leaders step
 * through the group rows twice, loading the matching Leader rows in between with
 * fetchRelationshipLeader and giving each group the list stored under its gid.
 */
package com.norrevex.simplechurch.db

import androidx.collection.LongSparseArray
import androidx.lifecycle.LiveData
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.recursiveFetchLongSparseArray
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

/**
 * Silences unchecked-cast and deprecation warnings for the whole class, so new code added here
 * will not raise them either.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class GroupDao_Impl(
  __db: RoomDatabase,
) : GroupDao() {
  /**
   * The database every method runs against; its invalidation tracker also drives the LiveData
   * queries.
   */
  private val __db: RoomDatabase

  /**
   * Shared by insertGroup, insertGroups and insertAllGroups, whether they pass one group, a list
   * or an array.
   */
  private val __insertAdapterOfGroup: EntityInsertAdapter<Group>

  /**
   * Matches by gid only, so the other fields of the passed Group play no part in which row is
   * deleted.
   */
  private val __deleteAdapterOfGroup: EntityDeleteOrUpdateAdapter<Group>

  /**
   * Rewrites every column of the row whose gid matches; used by updateAllGroups.
   */
  private val __updateAdapterOfGroup: EntityDeleteOrUpdateAdapter<Group>

  /**
   * The adapters are built here, before any DAO method can run, because each write method calls
   * one of them directly.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfGroup = object : EntityInsertAdapter<Group>() {
      // OR IGNORE, as GroupDao declares, skips a gid that is already stored, so upsert can insert
      // the new groups and then update the stored ones.
      protected override fun createQuery(): String = "INSERT OR IGNORE INTO `Group` (`gid`,`individual`,`visibleMembership`,`visibilityUsers`,`name`,`peopleCount`,`description`,`unsynced`) VALUES (?,?,?,?,?,?,?,?)"

      // Binds parameters 1 to 8 in the same order as the column list in createQuery, so changing
      // one means changing the other. Example: a Group with individual true and name null binds 1
      // at index 2 and NULL at index 5.
      protected override fun bind(statement: SQLiteStatement, entity: Group) {
        statement.bindLong(1, entity.gid)
        // SQLite has no boolean type, so true is stored as 1 and false as 0; the readers below
        // treat any non-zero value as true.
        val _tmp: Int = if (entity.individual) 1 else 0
        statement.bindLong(2, _tmp.toLong())
        val _tmp_1: Int = if (entity.visibleMembership) 1 else 0
        statement.bindLong(3, _tmp_1.toLong())
        val _tmp_2: Int = if (entity.visibilityUsers) 1 else 0
        statement.bindLong(4, _tmp_2.toLong())
        // name is nullable, so null goes in as SQL NULL rather than as text, and the readers map
        // NULL back to null.
        val _tmpName: String? = entity.name
        if (_tmpName == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpName)
        }
        // peopleCount has no null case and is always bound as a number.
        statement.bindLong(6, entity.peopleCount)
        val _tmpDescription: String? = entity.description
        if (_tmpDescription == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpDescription)
        }
        val _tmp_3: Int = if (entity.unsynced) 1 else 0
        statement.bindLong(8, _tmp_3.toLong())
      }
    }
    this.__deleteAdapterOfGroup = object : EntityDeleteOrUpdateAdapter<Group>() {
      // A group whose gid is not stored deletes nothing and raises no error.
      protected override fun createQuery(): String = "DELETE FROM `Group` WHERE `gid` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Group) {
        statement.bindLong(1, entity.gid)
      }
    }
    this.__updateAdapterOfGroup = object : EntityDeleteOrUpdateAdapter<Group>() {
      // OR ABORT stops the statement on a constraint conflict, and the error propagates out of
      // performBlocking instead of being skipped as the insert's OR IGNORE would.
      protected override fun createQuery(): String = "UPDATE OR ABORT `Group` SET `gid` = ?,`individual` = ?,`visibleMembership` = ?,`visibilityUsers` = ?,`name` = ?,`peopleCount` = ?,`description` = ?,`unsynced` = ? WHERE `gid` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Group) {
        // Parameter 1 sets gid and parameter 9 selects the row, both from entity.gid, so an update
        // never moves a row to a different gid.
        statement.bindLong(1, entity.gid)
        val _tmp: Int = if (entity.individual) 1 else 0
        statement.bindLong(2, _tmp.toLong())
        val _tmp_1: Int = if (entity.visibleMembership) 1 else 0
        statement.bindLong(3, _tmp_1.toLong())
        val _tmp_2: Int = if (entity.visibilityUsers) 1 else 0
        statement.bindLong(4, _tmp_2.toLong())
        val _tmpName: String? = entity.name
        if (_tmpName == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpName)
        }
        statement.bindLong(6, entity.peopleCount)
        val _tmpDescription: String? = entity.description
        if (_tmpDescription == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpDescription)
        }
        val _tmp_3: Int = if (entity.unsynced) 1 else 0
        statement.bindLong(8, _tmp_3.toLong())
        // The WHERE parameter; when no stored row has this gid, nothing is updated and no row is
        // inserted.
        statement.bindLong(9, entity.gid)
      }
    }
  }

  /**
   * The arguments false and true mean not read-only and inside a transaction. Because of OR
   * IGNORE, a gid that is already stored leaves the old row unchanged.
   */
  public override fun insertGroup(group: Group): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfGroup.insert(_connection, group)
  }


  /**
   * All groups in the list are inserted inside one transaction, so an error on any group stops the
   * rest and the transaction is not committed.
   */
  public override fun insertGroups(groups: ArrayList<Group>): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfGroup.insert(_connection, groups)
  }


  /**
   * Works like insertGroups, but for a vararg array; a call with no arguments inserts nothing.
   */
  public override fun insertAllGroups(vararg groups: Group): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfGroup.insert(_connection, groups)
  }


  /**
   * The delete statement runs once per group, matching by gid, and all of these runs share one
   * transaction.
   */
  public override fun deleteGroups(groups: ArrayList<Group>): Unit = performBlocking(__db, false, true) { _connection ->
    __deleteAdapterOfGroup.handleMultiple(_connection, groups)
  }


  /**
   * Updates each group by gid in turn; groups that are not yet stored are skipped rather than
   * inserted.
   */
  public override fun updateAllGroups(vararg groups: Group): Unit = performBlocking(__db, false, true) { _connection ->
    __updateAdapterOfGroup.handleMultiple(_connection, groups)
  }


  /**
   * Runs the base-class implementation inside one write transaction, so its steps commit together.
   * The connection is not passed on; the base method does its own work.
   */
  public override fun clearThenUpdateGroups(groups: ArrayList<Group>): Unit = performBlocking(__db, false, true) { _ ->
    super.clearThenUpdateGroups(groups)
  }


  /**
   * Lists every group sorted by name; in SQLite's ascending order NULL names come first. The
   * LiveData reruns the query each time the Group table changes.
   */
  public override fun loadAllGroups(): LiveData<List<Group>> {
    val _sql: String = "SELECT `g`.`gid`, `g`.`individual`, `g`.`visibleMembership`, `g`.`visibilityUsers`, `g`.`name`, `g`.`peopleCount`, `g`.`description`, `g`.`unsynced` FROM 'Group' g ORDER BY g.name ASC"
    // inTransaction = false runs each reread as a plain query on a connection from the database,
    // preparing the statement again each time.
    return __db.invalidationTracker.createLiveData(
      tableNames = arrayOf("Group"),
      inTransaction = false
    ) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The SELECT names its eight columns in this order, so fixed positions 0 to 7 are used
        // instead of looking the columns up by name.
        val _columnIndexOfGid: Int = 0
        val _columnIndexOfIndividual: Int = 1
        val _columnIndexOfVisibleMembership: Int = 2
        val _columnIndexOfVisibilityUsers: Int = 3
        val _columnIndexOfName: Int = 4
        val _columnIndexOfPeopleCount: Int = 5
        val _columnIndexOfDescription: Int = 6
        val _columnIndexOfUnsynced: Int = 7
        val _result: MutableList<Group> = mutableListOf<Group>()
        // Each step moves to the next row, and the loop ends when step returns false, giving an
        // empty list when there are no groups.
        while (_stmt.step()) {
          val _item: Group
          _item = Group()
          val _tmpGid: Long
          _tmpGid = _stmt.getLong(_columnIndexOfGid)
          _item.gid = _tmpGid
          val _tmpIndividual: Boolean
          val _tmp: Int
          // The stored integer is narrowed to Int and compared with zero, so any non-zero value,
          // not only 1, reads as true.
          _tmp = _stmt.getLong(_columnIndexOfIndividual).toInt()
          _tmpIndividual = _tmp != 0
          _item.individual = _tmpIndividual
          val _tmpVisibleMembership: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfVisibleMembership).toInt()
          _tmpVisibleMembership = _tmp_1 != 0
          _item.visibleMembership = _tmpVisibleMembership
          val _tmpVisibilityUsers: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfVisibilityUsers).toInt()
          _tmpVisibilityUsers = _tmp_2 != 0
          _item.visibilityUsers = _tmpVisibilityUsers
          // getText is called only on a non-NULL column; a NULL column becomes null.
          if (_stmt.isNull(_columnIndexOfName)) {
            _item.name = null
          } else {
            val _tmpName: kotlin.String
            _tmpName = _stmt.getText(_columnIndexOfName)
            _item.name = _tmpName
          }
          val _tmpPeopleCount: Long
          _tmpPeopleCount = _stmt.getLong(_columnIndexOfPeopleCount)
          _item.peopleCount = _tmpPeopleCount
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _item.description = null
          } else {
            val _tmpDescription: kotlin.String
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
            _item.description = _tmpDescription
          }
          val _tmpUnsynced: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfUnsynced).toInt()
          _tmpUnsynced = _tmp_3 != 0
          _item.unsynced = _tmpUnsynced
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the prepared statement even when reading a row throws.
        _stmt.close()
      }
    }
  }

  /**
   * Returns each group with its leaders, sorted by name. Because both Leader and Group are
   * watched, a change to either table reruns the query.
   */
  public override fun loadAllGroupsWithLeaders(): LiveData<List<GroupWithLeaders>> {
    val _sql: String = "SELECT g.* FROM 'Group' g ORDER BY g.name ASC"
    return __db.invalidationTracker.createLiveData(
      tableNames = arrayOf("Leader", "Group"),
      inTransaction = false
    ) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // With g.* the SQL text gives no column order, so each column is found by name, and a
        // missing column throws before any row is read.
        val _columnIndexOfGid: Int = getColumnIndexOrThrow(_stmt, "gid")
        val _columnIndexOfIndividual: Int = getColumnIndexOrThrow(_stmt, "individual")
        val _columnIndexOfVisibleMembership: Int = getColumnIndexOrThrow(_stmt, "visibleMembership")
        val _columnIndexOfVisibilityUsers: Int = getColumnIndexOrThrow(_stmt, "visibilityUsers")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPeopleCount: Int = getColumnIndexOrThrow(_stmt, "peopleCount")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfUnsynced: Int = getColumnIndexOrThrow(_stmt, "unsynced")
        // Maps gid to the list that will hold that group's leaders; it is filled with empty lists
        // first and then with leaders by fetchRelationshipLeader.
        val _collectionLeaders: LongSparseArray<MutableList<Leader>> =
            LongSparseArray<MutableList<Leader>>()
        // First pass: collect group ids so their leaders can be loaded in one query
        while (_stmt.step()) {
          val _tmpKey: Long?
          if (_stmt.isNull(_columnIndexOfGid)) {
            _tmpKey = null
          } else {
            _tmpKey = _stmt.getLong(_columnIndexOfGid)
          }
          if (_tmpKey != null) {
            // A repeated gid keeps its first list, so every row with that gid ends up sharing one
            // list.
            if (!_collectionLeaders.containsKey(_tmpKey)) {
              _collectionLeaders.put(_tmpKey, mutableListOf<Leader>())
            }
          }
        }
        // Rewinds the statement so the same query runs again from its first row, without preparing
        // it a second time.
        _stmt.reset()
        // Must run after the first pass, once every key is in the map, and before the second pass
        // reads the lists. Example: gids 3 and 7 give {3: [], 7: []}; a leader with groupCreatorId
        // 7 lands in 7's list, and group 3 keeps an empty one.
        fetchRelationshipLeader(_connection, _collectionLeaders)
        val _result: MutableList<GroupWithLeaders> = mutableListOf<GroupWithLeaders>()
        while (_stmt.step()) {
          val _item: GroupWithLeaders
          // null only when every column of the row is NULL; if any column has a value, a Group is
          // built.
          val _tmpGroup: Group?
          if (_stmt.isNull(_columnIndexOfGid) && _stmt.isNull(_columnIndexOfIndividual) &&
              _stmt.isNull(_columnIndexOfVisibleMembership) &&
              _stmt.isNull(_columnIndexOfVisibilityUsers) && _stmt.isNull(_columnIndexOfName) &&
              _stmt.isNull(_columnIndexOfPeopleCount) && _stmt.isNull(_columnIndexOfDescription) &&
              _stmt.isNull(_columnIndexOfUnsynced)) {
            _tmpGroup = null
          } else {
            _tmpGroup = Group()
            val _tmpGid: Long
            // Only the all-NULL case is handled above, so a NULL in one of the numeric columns
            // reads here as 0.
            _tmpGid = _stmt.getLong(_columnIndexOfGid)
            _tmpGroup.gid = _tmpGid
            val _tmpIndividual: Boolean
            val _tmp: Int
            _tmp = _stmt.getLong(_columnIndexOfIndividual).toInt()
            _tmpIndividual = _tmp != 0
            _tmpGroup.individual = _tmpIndividual
            val _tmpVisibleMembership: Boolean
            val _tmp_1: Int
            _tmp_1 = _stmt.getLong(_columnIndexOfVisibleMembership).toInt()
            _tmpVisibleMembership = _tmp_1 != 0
            _tmpGroup.visibleMembership = _tmpVisibleMembership
            val _tmpVisibilityUsers: Boolean
            val _tmp_2: Int
            _tmp_2 = _stmt.getLong(_columnIndexOfVisibilityUsers).toInt()
            _tmpVisibilityUsers = _tmp_2 != 0
            _tmpGroup.visibilityUsers = _tmpVisibilityUsers
            if (_stmt.isNull(_columnIndexOfName)) {
              _tmpGroup.name = null
            } else {
              val _tmpName: kotlin.String
              _tmpName = _stmt.getText(_columnIndexOfName)
              _tmpGroup.name = _tmpName
            }
            val _tmpPeopleCount: Long
            _tmpPeopleCount = _stmt.getLong(_columnIndexOfPeopleCount)
            _tmpGroup.peopleCount = _tmpPeopleCount
            if (_stmt.isNull(_columnIndexOfDescription)) {
              _tmpGroup.description = null
            } else {
              val _tmpDescription: kotlin.String
              _tmpDescription = _stmt.getText(_columnIndexOfDescription)
              _tmpGroup.description = _tmpDescription
            }
            val _tmpUnsynced: Boolean
            val _tmp_3: Int
            _tmp_3 = _stmt.getLong(_columnIndexOfUnsynced).toInt()
            _tmpUnsynced = _tmp_3 != 0
            _tmpGroup.unsynced = _tmpUnsynced
          }
          val _tmpKey_1: Long?
          if (_stmt.isNull(_columnIndexOfGid)) {
            _tmpKey_1 = null
          } else {
            _tmpKey_1 = _stmt.getLong(_columnIndexOfGid)
          }
          val _tmpLeadersCollection: MutableList<Leader>
          if (_tmpKey_1 != null) {
            // The list is taken from the map by reference, so the leaders added by
            // fetchRelationshipLeader are already in it.
            val _tmp_4: MutableList<Leader>? = _collectionLeaders.get(_tmpKey_1)
            // The first pass put every non-null gid in the map, so this throws only if the second
            // pass returns a gid the first pass did not see.
            checkNotNull(_tmp_4) { "Required value was null." }
            _tmpLeadersCollection = _tmp_4
          } else {
            // A row with a NULL gid could not be matched to any leader, so it gets a new empty
            // list.
            _tmpLeadersCollection = mutableListOf<Leader>()
          }
          // The group may be null here (see the check above), while leaders is never null.
          _item = GroupWithLeaders()
          _item.group = _tmpGroup
          _item.leaders = _tmpLeadersCollection
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Blocks and returns the groups whose stored flag equals the argument, bound as 1 or 0; a stored
   * value other than 0 or 1 matches neither call.
   */
  public override fun loadUnsyncedGroups(unsynced: Boolean): List<Group> {
    val _sql: String = "SELECT * FROM 'Group' WHERE 'Group'.unsynced = ?"
    // isReadOnly = true and inTransaction = false run the query on the calling thread without
    // opening a transaction.
    return performBlocking(__db, isReadOnly = true, inTransaction = false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The flag is bound as 1 or 0, the same encoding the adapters store.
        val _tmp: Int = if (unsynced) 1 else 0
        _stmt.bindLong(_argIndex, _tmp.toLong())
        val _columnIndexOfGid: Int = getColumnIndexOrThrow(_stmt, "gid")
        val _columnIndexOfIndividual: Int = getColumnIndexOrThrow(_stmt, "individual")
        val _columnIndexOfVisibleMembership: Int = getColumnIndexOrThrow(_stmt, "visibleMembership")
        val _columnIndexOfVisibilityUsers: Int = getColumnIndexOrThrow(_stmt, "visibilityUsers")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPeopleCount: Int = getColumnIndexOrThrow(_stmt, "peopleCount")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfUnsynced: Int = getColumnIndexOrThrow(_stmt, "unsynced")
        val _result: MutableList<Group> = mutableListOf<Group>()
        // The query has no ORDER BY, so the rows come back in whatever order SQLite returns them.
        while (_stmt.step()) {
          val _item: Group
          _item = Group()
          val _tmpGid: Long
          _tmpGid = _stmt.getLong(_columnIndexOfGid)
          _item.gid = _tmpGid
          val _tmpIndividual: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIndividual).toInt()
          _tmpIndividual = _tmp_1 != 0
          _item.individual = _tmpIndividual
          val _tmpVisibleMembership: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfVisibleMembership).toInt()
          _tmpVisibleMembership = _tmp_2 != 0
          _item.visibleMembership = _tmpVisibleMembership
          val _tmpVisibilityUsers: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfVisibilityUsers).toInt()
          _tmpVisibilityUsers = _tmp_3 != 0
          _item.visibilityUsers = _tmpVisibilityUsers
          if (_stmt.isNull(_columnIndexOfName)) {
            _item.name = null
          } else {
            val _tmpName: kotlin.String
            _tmpName = _stmt.getText(_columnIndexOfName)
            _item.name = _tmpName
          }
          val _tmpPeopleCount: Long
          _tmpPeopleCount = _stmt.getLong(_columnIndexOfPeopleCount)
          _item.peopleCount = _tmpPeopleCount
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _item.description = null
          } else {
            val _tmpDescription: kotlin.String
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
            _item.description = _tmpDescription
          }
          val _tmpUnsynced: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfUnsynced).toInt()
          _tmpUnsynced = _tmp_4 != 0
          _item.unsynced = _tmpUnsynced
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the group stored under this gid, or null when no row matches.
   */
  public override fun loadGroupById(gid: Long): Group? {
    val _sql: String = "SELECT g.* FROM 'Group' g WHERE g.gid = ?"
    // Runs as a blocking read on the calling thread, so the caller waits for the result.
    return performBlocking(__db, isReadOnly = true, inTransaction = false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, gid)
        val _columnIndexOfGid: Int = getColumnIndexOrThrow(_stmt, "gid")
        val _columnIndexOfIndividual: Int = getColumnIndexOrThrow(_stmt, "individual")
        val _columnIndexOfVisibleMembership: Int = getColumnIndexOrThrow(_stmt, "visibleMembership")
        val _columnIndexOfVisibilityUsers: Int = getColumnIndexOrThrow(_stmt, "visibilityUsers")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPeopleCount: Int = getColumnIndexOrThrow(_stmt, "peopleCount")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfUnsynced: Int = getColumnIndexOrThrow(_stmt, "unsynced")
        val _result: Group?
        if (_stmt.step()) {
          _result = Group()
          val _tmpGid: Long
          _tmpGid = _stmt.getLong(_columnIndexOfGid)
          _result.gid = _tmpGid
          val _tmpIndividual: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIndividual).toInt()
          _tmpIndividual = _tmp != 0
          _result.individual = _tmpIndividual
          val _tmpVisibleMembership: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfVisibleMembership).toInt()
          _tmpVisibleMembership = _tmp_1 != 0
          _result.visibleMembership = _tmpVisibleMembership
          val _tmpVisibilityUsers: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfVisibilityUsers).toInt()
          _tmpVisibilityUsers = _tmp_2 != 0
          _result.visibilityUsers = _tmpVisibilityUsers
          if (_stmt.isNull(_columnIndexOfName)) {
            _result.name = null
          } else {
            val _tmpName: kotlin.String
            _tmpName = _stmt.getText(_columnIndexOfName)
            _result.name = _tmpName
          }
          val _tmpPeopleCount: Long
          _tmpPeopleCount = _stmt.getLong(_columnIndexOfPeopleCount)
          _result.peopleCount = _tmpPeopleCount
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _result.description = null
          } else {
            val _tmpDescription: kotlin.String
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
            _result.description = _tmpDescription
          }
          val _tmpUnsynced: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfUnsynced).toInt()
          _tmpUnsynced = _tmp_3 != 0
          _result.unsynced = _tmpUnsynced
        } else {
          // No row means no group with this gid, and null is returned instead of throwing.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Builds the IN list with one ? per id. A null array still gets one placeholder, which is bound
   * to NULL, and gid IN (NULL) matches no row. Example: [2, 5, 9] gives IN (?,?,?) with parameters
   * 1 to 3.
   */
  public override fun loadSpecifiedGroups(groupIds: IntArray?): LiveData<List<Group>> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT g.* FROM 'Group' g WHERE g.gid IN (")
    // One placeholder for a null array, otherwise one per element.
    val _inputSize: Int = if (groupIds == null) 1 else groupIds.size
    // An empty array gives no placeholders at all.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(") ORDER BY g.name ASC")
    val _sql: String = _stringBuilder.toString()
    // The placeholder count is fixed when this LiveData is created, but the ids are read from the
    // array on every rerun, so the array's size must stay the same.
    return __db.invalidationTracker.createLiveData(
      tableNames = arrayOf("Group"),
      inTransaction = false
    ) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        if (groupIds == null) {
          _stmt.bindNull(_argIndex)
        } else {
          // Parameter i holds groupIds[i-1], widened from Int to Long for binding.
          for (_item: Int in groupIds) {
            _stmt.bindLong(_argIndex, _item.toLong())
            _argIndex++
          }
        }
        val _columnIndexOfGid: Int = getColumnIndexOrThrow(_stmt, "gid")
        val _columnIndexOfIndividual: Int = getColumnIndexOrThrow(_stmt, "individual")
        val _columnIndexOfVisibleMembership: Int = getColumnIndexOrThrow(_stmt, "visibleMembership")
        val _columnIndexOfVisibilityUsers: Int = getColumnIndexOrThrow(_stmt, "visibilityUsers")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPeopleCount: Int = getColumnIndexOrThrow(_stmt, "peopleCount")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfUnsynced: Int = getColumnIndexOrThrow(_stmt, "unsynced")
        val _result: MutableList<Group> = mutableListOf<Group>()
        while (_stmt.step()) {
          val _item_1: Group
          _item_1 = Group()
          val _tmpGid: Long
          _tmpGid = _stmt.getLong(_columnIndexOfGid)
          _item_1.gid = _tmpGid
          val _tmpIndividual: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIndividual).toInt()
          _tmpIndividual = _tmp != 0
          _item_1.individual = _tmpIndividual
          val _tmpVisibleMembership: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfVisibleMembership).toInt()
          _tmpVisibleMembership = _tmp_1 != 0
          _item_1.visibleMembership = _tmpVisibleMembership
          val _tmpVisibilityUsers: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfVisibilityUsers).toInt()
          _tmpVisibilityUsers = _tmp_2 != 0
          _item_1.visibilityUsers = _tmpVisibilityUsers
          if (_stmt.isNull(_columnIndexOfName)) {
            _item_1.name = null
          } else {
            val _tmpName: kotlin.String
            _tmpName = _stmt.getText(_columnIndexOfName)
            _item_1.name = _tmpName
          }
          val _tmpPeopleCount: Long
          _tmpPeopleCount = _stmt.getLong(_columnIndexOfPeopleCount)
          _item_1.peopleCount = _tmpPeopleCount
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _item_1.description = null
          } else {
            val _tmpDescription: kotlin.String
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
            _item_1.description = _tmpDescription
          }
          val _tmpUnsynced: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfUnsynced).toInt()
          _tmpUnsynced = _tmp_3 != 0
          _item_1.unsynced = _tmpUnsynced
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Filters by ids as loadSpecifiedGroups does, then attaches leaders with the same two-pass steps
   * as loadAllGroupsWithLeaders.
   */
  public override fun loadSpecifiedGroupsWithLeaders(groupIds: IntArray?): LiveData<List<GroupWithLeaders>> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT g.* FROM 'Group' g WHERE g.gid IN (")
    // A null array gets one placeholder bound to NULL, so the result is an empty list.
    val _inputSize: Int = if (groupIds == null) 1 else groupIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(") ORDER BY g.name ASC")
    val _sql: String = _stringBuilder.toString()
    // Leader is watched as well as Group, so adding or removing a leader also refreshes the
    // result.
    return __db.invalidationTracker.createLiveData(
      tableNames = arrayOf("Leader", "Group"),
      inTransaction = false
    ) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        if (groupIds == null) {
          _stmt.bindNull(_argIndex)
        } else {
          for (_item: Int in groupIds) {
            _stmt.bindLong(_argIndex, _item.toLong())
            _argIndex++
          }
        }
        val _columnIndexOfGid: Int = getColumnIndexOrThrow(_stmt, "gid")
        val _columnIndexOfIndividual: Int = getColumnIndexOrThrow(_stmt, "individual")
        val _columnIndexOfVisibleMembership: Int = getColumnIndexOrThrow(_stmt, "visibleMembership")
        val _columnIndexOfVisibilityUsers: Int = getColumnIndexOrThrow(_stmt, "visibilityUsers")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPeopleCount: Int = getColumnIndexOrThrow(_stmt, "peopleCount")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfUnsynced: Int = getColumnIndexOrThrow(_stmt, "unsynced")
        val _collectionLeaders: LongSparseArray<MutableList<Leader>> =
            LongSparseArray<MutableList<Leader>>()
        // First pass: collect group ids so their leaders can be loaded in one query
        while (_stmt.step()) {
          val _tmpKey: Long?
          if (_stmt.isNull(_columnIndexOfGid)) {
            _tmpKey = null
          } else {
            _tmpKey = _stmt.getLong(_columnIndexOfGid)
          }
          if (_tmpKey != null) {
            if (!_collectionLeaders.containsKey(_tmpKey)) {
              _collectionLeaders.put(_tmpKey, mutableListOf<Leader>())
            }
          }
        }
        _stmt.reset()
        // Loads leaders only for the gids found by the filtered query, not for every group.
        fetchRelationshipLeader(_connection, _collectionLeaders)
        val _result: MutableList<GroupWithLeaders> = mutableListOf<GroupWithLeaders>()
        while (_stmt.step()) {
          val _item_1: GroupWithLeaders
          val _tmpGroup: Group?
          if (_stmt.isNull(_columnIndexOfGid) && _stmt.isNull(_columnIndexOfIndividual) &&
              _stmt.isNull(_columnIndexOfVisibleMembership) &&
              _stmt.isNull(_columnIndexOfVisibilityUsers) && _stmt.isNull(_columnIndexOfName) &&
              _stmt.isNull(_columnIndexOfPeopleCount) && _stmt.isNull(_columnIndexOfDescription) &&
              _stmt.isNull(_columnIndexOfUnsynced)) {
            _tmpGroup = null
          } else {
            _tmpGroup = Group()
            val _tmpGid: Long
            _tmpGid = _stmt.getLong(_columnIndexOfGid)
            _tmpGroup.gid = _tmpGid
            val _tmpIndividual: Boolean
            val _tmp: Int
            _tmp = _stmt.getLong(_columnIndexOfIndividual).toInt()
            _tmpIndividual = _tmp != 0
            _tmpGroup.individual = _tmpIndividual
            val _tmpVisibleMembership: Boolean
            val _tmp_1: Int
            _tmp_1 = _stmt.getLong(_columnIndexOfVisibleMembership).toInt()
            _tmpVisibleMembership = _tmp_1 != 0
            _tmpGroup.visibleMembership = _tmpVisibleMembership
            val _tmpVisibilityUsers: Boolean
            val _tmp_2: Int
            _tmp_2 = _stmt.getLong(_columnIndexOfVisibilityUsers).toInt()
            _tmpVisibilityUsers = _tmp_2 != 0
            _tmpGroup.visibilityUsers = _tmpVisibilityUsers
            if (_stmt.isNull(_columnIndexOfName)) {
              _tmpGroup.name = null
            } else {
              val _tmpName: kotlin.String
              _tmpName = _stmt.getText(_columnIndexOfName)
              _tmpGroup.name = _tmpName
            }
            val _tmpPeopleCount: Long
            _tmpPeopleCount = _stmt.getLong(_columnIndexOfPeopleCount)
            _tmpGroup.peopleCount = _tmpPeopleCount
            if (_stmt.isNull(_columnIndexOfDescription)) {
              _tmpGroup.description = null
            } else {
              val _tmpDescription: kotlin.String
              _tmpDescription = _stmt.getText(_columnIndexOfDescription)
              _tmpGroup.description = _tmpDescription
            }
            val _tmpUnsynced: Boolean
            val _tmp_3: Int
            _tmp_3 = _stmt.getLong(_columnIndexOfUnsynced).toInt()
            _tmpUnsynced = _tmp_3 != 0
            _tmpGroup.unsynced = _tmpUnsynced
          }
          val _tmpKey_1: Long?
          if (_stmt.isNull(_columnIndexOfGid)) {
            _tmpKey_1 = null
          } else {
            _tmpKey_1 = _stmt.getLong(_columnIndexOfGid)
          }
          val _tmpLeadersCollection: MutableList<Leader>
          if (_tmpKey_1 != null) {
            val _tmp_4: MutableList<Leader>? = _collectionLeaders.get(_tmpKey_1)
            // Holds for the same reason as in loadAllGroupsWithLeaders: every non-null gid got a
            // list in the first pass.
            checkNotNull(_tmp_4) { "Required value was null." }
            _tmpLeadersCollection = _tmp_4
          } else {
            _tmpLeadersCollection = mutableListOf<Leader>()
          }
          _item_1 = GroupWithLeaders()
          _item_1.group = _tmpGroup
          _item_1.leaders = _tmpLeadersCollection
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the groups among the given ids whose name contains searchText. SQLite's LIKE ignores
   * case for ASCII letters by default. Example: ids [4, 9] and "ann" use parameters 1 and 2 for
   * the ids and 3 for the text, giving the pattern '%ann%'.
   */
  public override fun loadSpecifiedGroupsNameSearch(groupIds: IntArray?, searchText: String?):
      LiveData<List<Group>> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT g.* FROM 'Group' g WHERE g.gid IN (")
    val _inputSize: Int = if (groupIds == null) 1 else groupIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    // Putting '%' on both sides makes this a contains match; a % or _ inside searchText still acts
    // as a wildcard.
    _stringBuilder.append(") AND (g.name LIKE '%' || ")
    _stringBuilder.append("?")
    _stringBuilder.append(" || '%' ) ORDER BY g.name ASC")
    val _sql: String = _stringBuilder.toString()
    return __db.invalidationTracker.createLiveData(
      tableNames = arrayOf("Group"),
      inTransaction = false
    ) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        if (groupIds == null) {
          _stmt.bindNull(_argIndex)
        } else {
          for (_item: Int in groupIds) {
            _stmt.bindLong(_argIndex, _item.toLong())
            _argIndex++
          }
        }
        // The search text follows the id placeholders
        _argIndex = 1 + _inputSize
        // A null searchText makes the whole pattern NULL, so LIKE matches no row and the list is
        // empty.
        if (searchText == null) {
          _stmt.bindNull(_argIndex)
        } else {
          // The text is bound as a parameter, so it is never spliced into the SQL string.
          _stmt.bindText(_argIndex, searchText)
        }
        val _columnIndexOfGid: Int = getColumnIndexOrThrow(_stmt, "gid")
        val _columnIndexOfIndividual: Int = getColumnIndexOrThrow(_stmt, "individual")
        val _columnIndexOfVisibleMembership: Int = getColumnIndexOrThrow(_stmt, "visibleMembership")
        val _columnIndexOfVisibilityUsers: Int = getColumnIndexOrThrow(_stmt, "visibilityUsers")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPeopleCount: Int = getColumnIndexOrThrow(_stmt, "peopleCount")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfUnsynced: Int = getColumnIndexOrThrow(_stmt, "unsynced")
        val _result: MutableList<Group> = mutableListOf<Group>()
        while (_stmt.step()) {
          val _item_1: Group
          _item_1 = Group()
          val _tmpGid: Long
          _tmpGid = _stmt.getLong(_columnIndexOfGid)
          _item_1.gid = _tmpGid
          val _tmpIndividual: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIndividual).toInt()
          _tmpIndividual = _tmp != 0
          _item_1.individual = _tmpIndividual
          val _tmpVisibleMembership: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfVisibleMembership).toInt()
          _tmpVisibleMembership = _tmp_1 != 0
          _item_1.visibleMembership = _tmpVisibleMembership
          val _tmpVisibilityUsers: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfVisibilityUsers).toInt()
          _tmpVisibilityUsers = _tmp_2 != 0
          _item_1.visibilityUsers = _tmpVisibilityUsers
          if (_stmt.isNull(_columnIndexOfName)) {
            _item_1.name = null
          } else {
            val _tmpName: kotlin.String
            _tmpName = _stmt.getText(_columnIndexOfName)
            _item_1.name = _tmpName
          }
          val _tmpPeopleCount: Long
          _tmpPeopleCount = _stmt.getLong(_columnIndexOfPeopleCount)
          _item_1.peopleCount = _tmpPeopleCount
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _item_1.description = null
          } else {
            val _tmpDescription: kotlin.String
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
            _item_1.description = _tmpDescription
          }
          val _tmpUnsynced: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfUnsynced).toInt()
          _tmpUnsynced = _tmp_3 != 0
          _item_1.unsynced = _tmpUnsynced
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The same contains search over every group, with no id filter.
   */
  public override fun loadSpecifiedGroupsNameSearchAdmin(searchText: String?):
      LiveData<List<Group>> {
    // The single parameter is the search text, so binding starts and ends at index 1.
    val _sql: String = "SELECT g.* FROM 'Group' g WHERE (g.name LIKE '%' || ? || '%' ) ORDER BY g.name ASC"
    return __db.invalidationTracker.createLiveData(
      tableNames = arrayOf("Group"),
      inTransaction = false
    ) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // As in the id-filtered search, a null searchText gives an empty list.
        if (searchText == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, searchText)
        }
        val _columnIndexOfGid: Int = getColumnIndexOrThrow(_stmt, "gid")
        val _columnIndexOfIndividual: Int = getColumnIndexOrThrow(_stmt, "individual")
        val _columnIndexOfVisibleMembership: Int = getColumnIndexOrThrow(_stmt, "visibleMembership")
        val _columnIndexOfVisibilityUsers: Int = getColumnIndexOrThrow(_stmt, "visibilityUsers")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPeopleCount: Int = getColumnIndexOrThrow(_stmt, "peopleCount")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfUnsynced: Int = getColumnIndexOrThrow(_stmt, "unsynced")
        val _result: MutableList<Group> = mutableListOf<Group>()
        while (_stmt.step()) {
          val _item: Group
          _item = Group()
          val _tmpGid: Long
          _tmpGid = _stmt.getLong(_columnIndexOfGid)
          _item.gid = _tmpGid
          val _tmpIndividual: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIndividual).toInt()
          _tmpIndividual = _tmp != 0
          _item.individual = _tmpIndividual
          val _tmpVisibleMembership: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfVisibleMembership).toInt()
          _tmpVisibleMembership = _tmp_1 != 0
          _item.visibleMembership = _tmpVisibleMembership
          val _tmpVisibilityUsers: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfVisibilityUsers).toInt()
          _tmpVisibilityUsers = _tmp_2 != 0
          _item.visibilityUsers = _tmpVisibilityUsers
          if (_stmt.isNull(_columnIndexOfName)) {
            _item.name = null
          } else {
            val _tmpName: kotlin.String
            _tmpName = _stmt.getText(_columnIndexOfName)
            _item.name = _tmpName
          }
          val _tmpPeopleCount: Long
          _tmpPeopleCount = _stmt.getLong(_columnIndexOfPeopleCount)
          _item.peopleCount = _tmpPeopleCount
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _item.description = null
          } else {
            val _tmpDescription: kotlin.String
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
            _item.description = _tmpDescription
          }
          val _tmpUnsynced: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfUnsynced).toInt()
          _tmpUnsynced = _tmp_3 != 0
          _item.unsynced = _tmpUnsynced
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Blocks and returns every gid, in no set order; a NULL gid becomes a null entry.
   */
  public override fun loadAllGroupGids(): List<Long?> {
    val _sql: String = "SELECT gid FROM 'Group'"
    return performBlocking(__db, isReadOnly = true, inTransaction = false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<Long?> = mutableListOf<Long?>()
        while (_stmt.step()) {
          val _item: Long?
          if (_stmt.isNull(0)) {
            _item = null
          } else {
            _item = _stmt.getLong(0)
          }
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts groups whose unsynced value is non-zero, since a bare column in WHERE is tested as true
   * or false.
   */
  public override fun numberOfUnsynced(): Long {
    // No parameters are bound; the count covers the whole table each time.
    val _sql: String = "SELECT COUNT(*) FROM 'Group' WHERE 'Group'.unsynced"
    return performBlocking(__db, isReadOnly = true, inTransaction = false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Long
        // COUNT(*) always yields one row, so the 0 fallback applies only if step finds no row.
        if (_stmt.step()) {
          val _tmp: Long
          _tmp = _stmt.getLong(0)
          _result = _tmp
        } else {
          _result = 0L
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every group inside one write transaction; this statement does not touch the Leader
   * table.
   */
  public override fun deleteAllGroups(): Unit = performBlocking(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM 'Group'"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // A single step runs the whole DELETE, since it returns no rows.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Fills each list in _map with the Leader rows whose groupCreatorId equals its key. The lists
   * are changed in place, so callers see the results through their own map.
   */
  private fun fetchRelationshipLeader(_connection: SQLiteConnection,
      _map: LongSparseArray<MutableList<Leader>>) {
    // No keys means nothing to look up and no empty IN list to build.
    if (_map.isEmpty()) {
      return
    }
    // Too many keys for one query: fetch in smaller batches
    if (_map.size() > 999) {
      // Splits the keys into smaller maps and calls this method again on each of them.
      recursiveFetchLongSparseArray(_map, true) { _tmpMap ->
        fetchRelationshipLeader(_connection, _tmpMap)
      }

      // The recursive calls have already filled the lists, so nothing is left to do here.
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    // The columns are listed by name in the SELECT, which fixes their positions at 0 to 7 below.
    _stringBuilder.append("SELECT `key`,`uid`,`groupCreatorId`,`fname`,`preferredName`,`lname`,`email`,`secondaryEmail` FROM `Leader` WHERE `groupCreatorId` IN (")
    val _inputSize: Int = _map.size()
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    // The statement is prepared on the caller's connection, so it runs inside whatever read the
    // caller is doing.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    // Keys are bound in the sparse array's index order, one parameter each, starting at 1.
    for (i in 0 until _map.size()) {
      val _item: Long = _map.keyAt(i)
      _stmt.bindLong(_argIndex, _item)
      _argIndex++
    }
    try {
      // The key column is looked up by name; if it is missing, the method returns and every list
      // stays empty.
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "groupCreatorId")
      if (_itemKeyIndex == -1) {
        return
      }
      val _columnIndexOfKey: Int = 0
      val _columnIndexOfUid: Int = 1
      val _columnIndexOfGroupCreatorId: Int = 2
      val _columnIndexOfFname: Int = 3
      val _columnIndexOfPreferredName: Int = 4
      val _columnIndexOfLname: Int = 5
      val _columnIndexOfEmail: Int = 6
      val _columnIndexOfSecondaryEmail: Int = 7
      while (_stmt.step()) {
        val _tmpKey: Long
        // Read as a Long so that it matches the map's keys exactly.
        _tmpKey = _stmt.getLong(_itemKeyIndex)
        val _tmpRelation: MutableList<Leader>? = _map.get(_tmpKey)
        // A row whose groupCreatorId is not a key in the map is skipped.
        if (_tmpRelation != null) {
          val _item_1: Leader
          _item_1 = Leader()
          val _tmpKey_1: Int
          // key and uid are read as 64-bit values and narrowed to Int, so values outside the Int
          // range wrap.
          _tmpKey_1 = _stmt.getLong(_columnIndexOfKey).toInt()
          _item_1.key = _tmpKey_1
          val _tmpUid: Int
          _tmpUid = _stmt.getLong(_columnIndexOfUid).toInt()
          _item_1.uid = _tmpUid
          val _tmpGroupCreatorId: Long
          _tmpGroupCreatorId = _stmt.getLong(_columnIndexOfGroupCreatorId)
          _item_1.groupCreatorId = _tmpGroupCreatorId
          if (_stmt.isNull(_columnIndexOfFname)) {
            _item_1.fname = null
          } else {
            val _tmpFname: kotlin.String
            _tmpFname = _stmt.getText(_columnIndexOfFname)
            _item_1.fname = _tmpFname
          }
          if (_stmt.isNull(_columnIndexOfPreferredName)) {
            _item_1.preferredName = null
          } else {
            val _tmpPreferredName: kotlin.String
            _tmpPreferredName = _stmt.getText(_columnIndexOfPreferredName)
            _item_1.preferredName = _tmpPreferredName
          }
          if (_stmt.isNull(_columnIndexOfLname)) {
            _item_1.lname = null
          } else {
            val _tmpLname: kotlin.String
            _tmpLname = _stmt.getText(_columnIndexOfLname)
            _item_1.lname = _tmpLname
          }
          if (_stmt.isNull(_columnIndexOfEmail)) {
            _item_1.email = null
          } else {
            val _tmpEmail: kotlin.String
            _tmpEmail = _stmt.getText(_columnIndexOfEmail)
            _item_1.email = _tmpEmail
          }
          if (_stmt.isNull(_columnIndexOfSecondaryEmail)) {
            _item_1.secondaryEmail = null
          } else {
            val _tmpSecondaryEmail: kotlin.String
            _tmpSecondaryEmail = _stmt.getText(_columnIndexOfSecondaryEmail)
            _item_1.secondaryEmail = _tmpSecondaryEmail
          }
          // Leaders are added in the order the rows come back, since the query has no ORDER BY.
          _tmpRelation.add(_item_1)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * No type converters are used by this DAO, so the list is empty.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

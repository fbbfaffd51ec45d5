/*
 * Reads and writes the links between Person and Group rows kept in group_person_join, on the
 * RoomDatabase passed in. The init block builds the insert and delete adapters once. The list
 * writes run them through performBlocking with a write transaction. getGroupsForPerson blocks the
 * caller and returns a plain list. The three LiveData reads go through the invalidation tracker,
 * and each recompute prepares, binds, maps and closes its own statement. Both member lists share
 * peopleInGroup and differ only in their SQL.
 */
package com.norrevex.simplechurch.db

import androidx.lifecycle.LiveData
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

/**
 * Runs GroupPersonJoinDao against the version 6 schema: the link table is `group_person_join`
 * (userId, groupId) and the group table is `Group`.
 */
public class GroupPersonJoinDao_Impl(
  private val __db: RoomDatabase,
) : GroupPersonJoinDao {
  /**
   * Built once in init and reused for every insertRecords call.
   */
  private val __insertAdapterOfGroupPersonJoin: EntityInsertAdapter<GroupPersonJoin>

  private val __deleteAdapterOfGroupPersonJoin: EntityDeleteOrUpdateAdapter<GroupPersonJoin>

  init {
    this.__insertAdapterOfGroupPersonJoin = object : EntityInsertAdapter<GroupPersonJoin>() {
      // REPLACE, as GroupPersonJoinDao declares: re-sending a stored membership is not an error.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `group_person_join` (`userId`,`groupId`) VALUES (?,?)"

      // The indexes follow the column list in createQuery: userId goes to ?1 and groupId to ?2.
      // Swapping them would write the person id into groupId.
      protected override fun bind(statement: SQLiteStatement, entity: GroupPersonJoin) {
        statement.bindLong(1, entity.userId)
        statement.bindLong(2, entity.groupId)
      }
    }
    // Only the two key columns are bound, so a row is found by the full composite primary key.
    this.__deleteAdapterOfGroupPersonJoin = object : EntityDeleteOrUpdateAdapter<GroupPersonJoin>() {
      protected override fun createQuery(): String =
          "DELETE FROM `group_person_join` WHERE `userId` = ? AND `groupId` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: GroupPersonJoin) {
        statement.bindLong(1, entity.userId)
        statement.bindLong(2, entity.groupId)
      }
    }
  }

  /**
   * There is no ORDER BY, so rows come back in whatever order SQLite produces the join.
   */
  public override fun getPeopleInGroup(groupId: Long): LiveData<List<Person>> =
      peopleInGroup("SELECT p.* FROM 'Person' p INNER JOIN group_person_join gp ON p.uid = gp.userId WHERE gp.groupId = ?", groupId)

  /**
   * ORDER BY p.fname uses SQLite's default binary collation, which is case-sensitive, so "ann"
   * sorts after "Zoe".
   */
  public override fun getPeopleInGroupOrdered(groupId: Long): LiveData<List<Person>> =
      peopleInGroup("SELECT p.* FROM 'Person' p INNER JOIN group_person_join gp ON p.uid = gp.userId WHERE gp.groupId = ? ORDER BY p.fname ASC", groupId)

  /**
   * This read is not LiveData, so it is not re-run when the tables change. Because (userId,
   * groupId) is the primary key, each Group appears at most once for a person.
   */
  public override fun getGroupsForPerson(personId: Long): List<Group> {
    val _sql: String = "SELECT g.* FROM 'Group' g INNER JOIN group_person_join gp ON g.gid = gp.groupId WHERE gp.userId = ?"
    return performBlocking(__db, isReadOnly = true, inTransaction = false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, personId)
        // Columns are looked up by name because g.* follows the Group table's own column order. A
        // missing column throws before any row is read.
        val _columnIndexOfGid: Int = getColumnIndexOrThrow(_stmt, "gid")
        val _columnIndexOfIndividual: Int = getColumnIndexOrThrow(_stmt, "individual")
        val _columnIndexOfVisibleMembership: Int = getColumnIndexOrThrow(_stmt, "visibleMembership")
        val _columnIndexOfVisibilityUsers: Int = getColumnIndexOrThrow(_stmt, "visibilityUsers")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPeopleCount: Int = getColumnIndexOrThrow(_stmt, "peopleCount")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfUnsynced: Int = getColumnIndexOrThrow(_stmt, "unsynced")
        // A person in no groups, or an unknown personId, gives an empty list.
        val _result: MutableList<Group> = mutableListOf()
        while (_stmt.step()) {
          val _item = Group()
          _item.gid = _stmt.getLong(_columnIndexOfGid)
          // The flags are stored as integers, and any non-zero value reads as true: 2 gives true
          // and 0 gives false.
          _item.individual = _stmt.getLong(_columnIndexOfIndividual) != 0L
          _item.visibleMembership = _stmt.getLong(_columnIndexOfVisibleMembership) != 0L
          _item.visibilityUsers = _stmt.getLong(_columnIndexOfVisibilityUsers) != 0L
          // name and description may be SQL NULL. They become Kotlin null instead of being read
          // with getText.
          _item.name = if (_stmt.isNull(_columnIndexOfName)) null else _stmt.getText(_columnIndexOfName)
          _item.peopleCount = _stmt.getLong(_columnIndexOfPeopleCount)
          _item.description = if (_stmt.isNull(_columnIndexOfDescription)) null else _stmt.getText(_columnIndexOfDescription)
          _item.unsynced = _stmt.getLong(_columnIndexOfUnsynced) != 0L
          _result.add(_item)
        }
        _result
      } finally {
        // The statement is closed in finally so it is released even when binding, the column
        // lookup or mapping throws.
        _stmt.close()
      }
    }
  }

  /**
   * The whole list is written in one transaction.
   */
  public override fun insertRecords(joins: ArrayList<GroupPersonJoin>): Unit = performBlocking(__db,
      false, true) { _connection ->
    __insertAdapterOfGroupPersonJoin.insert(_connection, joins)
  }

  /**
   * The query is re-run whenever group_person_join is invalidated.
   */
  public override fun loadAllGroupPersonJoins(): LiveData<List<GroupPersonJoin>> {
    val _sql: String = "SELECT `userId`, `groupId` FROM group_person_join"
    return __db.invalidationTracker.createLiveData(arrayOf("group_person_join"), false) {
        _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<GroupPersonJoin> = mutableListOf()
        while (_stmt.step()) {
          val _item = GroupPersonJoin()
          // Columns are read by position because the SELECT names `userId` then `groupId`.
          // Reordering that list means changing these indexes.
          _item.userId = _stmt.getLong(0)
          _item.groupId = _stmt.getLong(1)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Rows are matched on both keys; a pair that is not stored is skipped.
   */
  public override fun deleteRecords(groupPersonJoins: ArrayList<GroupPersonJoin>): Unit =
      performBlocking(__db, false, true) { _connection ->
    __deleteAdapterOfGroupPersonJoin.handleMultiple(_connection, groupPersonJoins)
  }

  /**
   * One DELETE removes every membership inside a write transaction, and the Person and Group rows
   * stay. A single step runs it, since a DELETE returns no rows.
   */
  public override fun deleteAllGroupPersonJoin(): Unit = performBlocking(__db, false, true) {
      _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM group_person_join")
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * People of one group, re-queried whenever Person or group_person_join changes. The single
   * argument is the group id.
   */
  private fun peopleInGroup(_sql: String, groupId: Long): LiveData<List<Person>> =
      __db.invalidationTracker.createLiveData(arrayOf("Person", "group_person_join"), false) {
          // groupId is captured from the call, so every recompute of this LiveData binds the same
          // group.
          _connection ->
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.bindLong(1, groupId)
      // The indexes are resolved by name because p.* follows the Person table's column order.
      val _cursorIndexOfPhoneCell: Int = getColumnIndexOrThrow(_stmt, "phoneCell")
      val _cursorIndexOfPhoneHome: Int = getColumnIndexOrThrow(_stmt, "phoneHome")
      val _cursorIndexOfCheckinNote: Int = getColumnIndexOrThrow(_stmt, "checkinNote")
      val _cursorIndexOfUid: Int = getColumnIndexOrThrow(_stmt, "uid")
      val _cursorIndexOfPreferredName: Int = getColumnIndexOrThrow(_stmt, "preferredName")
      val _cursorIndexOfFname: Int = getColumnIndexOrThrow(_stmt, "fname")
      val _cursorIndexOfLname: Int = getColumnIndexOrThrow(_stmt, "lname")
      val _cursorIndexOfUpdated: Int = getColumnIndexOrThrow(_stmt, "updated")
      val _cursorIndexOfHasPicture: Int = getColumnIndexOrThrow(_stmt, "hasPicture")
      val _cursorIndexOfFid: Int = getColumnIndexOrThrow(_stmt, "fid")
      val _cursorIndexOfRelationship: Int = getColumnIndexOrThrow(_stmt, "relationship")
      val _cursorIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
      val _cursorIndexOfCity: Int = getColumnIndexOrThrow(_stmt, "city")
      val _cursorIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
      val _cursorIndexOfZipcode: Int = getColumnIndexOrThrow(_stmt, "zipcode")
      val _result: MutableList<Person> = mutableListOf()
      // A group with no members, or an unknown groupId, gives an empty list.
      while (_stmt.step()) {
        val _item = Person()
        _item.phoneCell = _stmt.getTextOrNull(_cursorIndexOfPhoneCell)
        _item.phoneHome = _stmt.getTextOrNull(_cursorIndexOfPhoneHome)
        _item.checkinNote = _stmt.getTextOrNull(_cursorIndexOfCheckinNote)
        _item.uid = _stmt.getLong(_cursorIndexOfUid)
        _item.preferredName = _stmt.getTextOrNull(_cursorIndexOfPreferredName)
        _item.fname = _stmt.getTextOrNull(_cursorIndexOfFname)
        _item.lname = _stmt.getTextOrNull(_cursorIndexOfLname)
        _item.updated = _stmt.getLong(_cursorIndexOfUpdated)
        // Any non-zero stored value means the person has a picture.
        _item.hasPicture = _stmt.getLong(_cursorIndexOfHasPicture) != 0L
        _item.fid = _stmt.getLong(_cursorIndexOfFid)
        _item.relationship = _stmt.getTextOrNull(_cursorIndexOfRelationship)
        _item.address = _stmt.getTextOrNull(_cursorIndexOfAddress)
        _item.city = _stmt.getTextOrNull(_cursorIndexOfCity)
        _item.state = _stmt.getTextOrNull(_cursorIndexOfState)
        _item.zipcode = _stmt.getTextOrNull(_cursorIndexOfZipcode)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * SQL NULL becomes Kotlin null; getText is called only for non-null values.
   */
  private fun SQLiteStatement.getTextOrNull(index: Int): String? =
      if (isNull(index)) null else getText(index)

  public companion object {
    // Every mapped column is read as a Long, as text, or as an integer turned into a Boolean, so
    // the converter list is empty.
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

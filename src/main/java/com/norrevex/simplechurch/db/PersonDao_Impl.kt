/*
 * Stores, changes and queries rows of the Person table through Room on behalf of PersonDao. The
 * constructor builds five statement adapters over the one database handle: two inserts that differ
 * only in their conflict clause, a delete keyed on uid, and two updates with the same SQL. The six
 * entity write methods each hand their input to one adapter inside performBlocking with a write
 * transaction, and deleteAllPeople runs a bare DELETE the same way. Reads either run once on the
 * calling thread and return a Person or a uid list, or return LiveData whose query Room runs again
 * when a watched table changes.
 */
package com.norrevex.simplechurch.db

import androidx.lifecycle.LiveData
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

/**
 * Beyond the database handle and the adapters built from it in init, the class keeps no state, so
 * every result comes straight from the table at the time of the query.
 */
@Suppress("UNCHECKED_CAST")
public class PersonDao_Impl(
  __db: RoomDatabase,
) : PersonDao() {
  /**
   * Used by every method below, both for performBlocking and for the invalidation tracker that
   * drives the LiveData queries.
   */
  private val __db: RoomDatabase

  /**
   * Batch insert adapter used by insertPeople and insertAllPeople.
   */
  private val __insertAdapterOfPerson: EntityInsertAdapter<Person>

  /**
   * Single-row insert adapter used only by insertPerson; a row with a clashing key is replaced
   * rather than kept.
   */
  private val __insertAdapterOfPerson_1: EntityInsertAdapter<Person>

  /**
   * Deletes by uid alone, so no other field of the passed Person affects which row goes.
   */
  private val __deleteAdapterOfPerson: EntityDeleteOrUpdateAdapter<Person>

  /**
   * Batch update adapter used by updateAllPeople.
   */
  private val __updateAdapterOfPerson: EntityDeleteOrUpdateAdapter<Person>

  /**
   * Single-row update adapter used by updatePerson; its SQL and binding are the same as the batch
   * adapter's.
   */
  private val __updateAdapterOfPerson_1: EntityDeleteOrUpdateAdapter<Person>
  init {
    this.__db = __db
    // Each adapter pairs one SQL text with a bind routine, and the parameter index used in bind
    // must match the column's position in that SQL text.
    this.__insertAdapterOfPerson = object : EntityInsertAdapter<Person>() {
      // INSERT OR IGNORE, as PersonDao declares for insertPeople and insertAllPeople, leaves a
      // stored person in place. A REPLACE would delete the row first, and the cascade would drop
      // that person's group memberships.
      protected override fun createQuery(): String = "INSERT OR IGNORE INTO `Person` (`uid`,`preferredName`,`fname`,`lname`,`updated`,`hasPicture`,`fid`,`phoneCell`,`phoneHome`,`relationship`,`address`,`city`,`state`,`zipcode`,`checkinNote`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Parameters follow the column list one to one: 1 uid, 2 preferredName, 3 fname, 4 lname, 5
      // updated, 6 hasPicture, 7 fid, 8 phoneCell, 9 phoneHome, 10 relationship, 11 address, 12
      // city, 13 state, 14 zipcode, 15 checkinNote. Each nullable text property gets an explicit
      // NULL when it is null.
      protected override fun bind(statement: SQLiteStatement, entity: Person) {
        // uid is bound as given, so the key comes from the caller and not from the database.
        statement.bindLong(1, entity.uid)
        val _tmpPreferredName: String? = entity.preferredName
        if (_tmpPreferredName == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpPreferredName)
        }
        val _tmpFname: String? = entity.fname
        if (_tmpFname == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpFname)
        }
        val _tmpLname: String? = entity.lname
        if (_tmpLname == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpLname)
        }
        statement.bindLong(5, entity.updated)
        // SQLite has no boolean type, so true is stored as 1 and false as 0. The readers below
        // treat any nonzero value as true.
        val _tmp: Int = if (entity.hasPicture) 1 else 0
        statement.bindLong(6, _tmp.toLong())
        statement.bindLong(7, entity.fid)
        val _tmpPhoneCell: String? = entity.phoneCell
        if (_tmpPhoneCell == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpPhoneCell)
        }
        val _tmpPhoneHome: String? = entity.phoneHome
        if (_tmpPhoneHome == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpPhoneHome)
        }
        val _tmpRelationship: String? = entity.relationship
        if (_tmpRelationship == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpRelationship)
        }
        val _tmpAddress: String? = entity.address
        if (_tmpAddress == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpAddress)
        }
        val _tmpCity: String? = entity.city
        if (_tmpCity == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpCity)
        }
        val _tmpState: String? = entity.state
        if (_tmpState == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpState)
        }
        val _tmpZipcode: String? = entity.zipcode
        if (_tmpZipcode == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpZipcode)
        }
        val _tmpCheckinNote: String? = entity.checkinNote
        if (_tmpCheckinNote == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmpCheckinNote)
        }
      }
    }
    // Same binding as the first insert adapter but with REPLACE; this one serves insertPerson.
    // Both must change together if a column is added or reordered.
    this.__insertAdapterOfPerson_1 = object : EntityInsertAdapter<Person>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `Person` (`uid`,`preferredName`,`fname`,`lname`,`updated`,`hasPicture`,`fid`,`phoneCell`,`phoneHome`,`relationship`,`address`,`city`,`state`,`zipcode`,`checkinNote`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // With REPLACE, a stored row that clashes with these values is removed before this row is
      // written. Any field left null on the passed Person therefore ends up NULL in the table and
      // does not keep its old value.
      protected override fun bind(statement: SQLiteStatement, entity: Person) {
        statement.bindLong(1, entity.uid)
        val _tmpPreferredName: String? = entity.preferredName
        if (_tmpPreferredName == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpPreferredName)
        }
        val _tmpFname: String? = entity.fname
        if (_tmpFname == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpFname)
        }
        val _tmpLname: String? = entity.lname
        if (_tmpLname == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpLname)
        }
        statement.bindLong(5, entity.updated)
        val _tmp: Int = if (entity.hasPicture) 1 else 0
        statement.bindLong(6, _tmp.toLong())
        statement.bindLong(7, entity.fid)
        val _tmpPhoneCell: String? = entity.phoneCell
        if (_tmpPhoneCell == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpPhoneCell)
        }
        val _tmpPhoneHome: String? = entity.phoneHome
        if (_tmpPhoneHome == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpPhoneHome)
        }
        val _tmpRelationship: String? = entity.relationship
        if (_tmpRelationship == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpRelationship)
        }
        val _tmpAddress: String? = entity.address
        if (_tmpAddress == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpAddress)
        }
        val _tmpCity: String? = entity.city
        if (_tmpCity == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpCity)
        }
        val _tmpState: String? = entity.state
        if (_tmpState == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpState)
        }
        val _tmpZipcode: String? = entity.zipcode
        if (_tmpZipcode == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpZipcode)
        }
        val _tmpCheckinNote: String? = entity.checkinNote
        if (_tmpCheckinNote == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmpCheckinNote)
        }
      }
    }
    // handleMultiple runs this statement once for each entity in the list.
    this.__deleteAdapterOfPerson = object : EntityDeleteOrUpdateAdapter<Person>() {
      protected override fun createQuery(): String = "DELETE FROM `Person` WHERE `uid` = ?"

      // Only the key is bound. A Person whose uid matches no row deletes nothing and raises no
      // error.
      protected override fun bind(statement: SQLiteStatement, entity: Person) {
        statement.bindLong(1, entity.uid)
      }
    }
    // The SET list rewrites every column, uid included, so every field of the passed Person
    // overwrites the stored one, nulls included.
    this.__updateAdapterOfPerson = object : EntityDeleteOrUpdateAdapter<Person>() {
      // If a constraint fails, OR ABORT backs out this statement's change and the call throws.
      protected override fun createQuery(): String = "UPDATE OR ABORT `Person` SET `uid` = ?,`preferredName` = ?,`fname` = ?,`lname` = ?,`updated` = ?,`hasPicture` = ?,`fid` = ?,`phoneCell` = ?,`phoneHome` = ?,`relationship` = ?,`address` = ?,`city` = ?,`state` = ?,`zipcode` = ?,`checkinNote` = ? WHERE `uid` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Person) {
        // Parameters 1 to 15 are bound exactly as in the insert adapters. The same uid is bound
        // again at 16 as the WHERE key.
        statement.bindLong(1, entity.uid)
        val _tmpPreferredName: String? = entity.preferredName
        if (_tmpPreferredName == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpPreferredName)
        }
        val _tmpFname: String? = entity.fname
        if (_tmpFname == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpFname)
        }
        val _tmpLname: String? = entity.lname
        if (_tmpLname == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpLname)
        }
        statement.bindLong(5, entity.updated)
        val _tmp: Int = if (entity.hasPicture) 1 else 0
        statement.bindLong(6, _tmp.toLong())
        statement.bindLong(7, entity.fid)
        val _tmpPhoneCell: String? = entity.phoneCell
        if (_tmpPhoneCell == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpPhoneCell)
        }
        val _tmpPhoneHome: String? = entity.phoneHome
        if (_tmpPhoneHome == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpPhoneHome)
        }
        val _tmpRelationship: String? = entity.relationship
        if (_tmpRelationship == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpRelationship)
        }
        val _tmpAddress: String? = entity.address
        if (_tmpAddress == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpAddress)
        }
        val _tmpCity: String? = entity.city
        if (_tmpCity == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpCity)
        }
        val _tmpState: String? = entity.state
        if (_tmpState == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpState)
        }
        val _tmpZipcode: String? = entity.zipcode
        if (_tmpZipcode == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpZipcode)
        }
        val _tmpCheckinNote: String? = entity.checkinNote
        if (_tmpCheckinNote == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmpCheckinNote)
        }
        // uid is both the new value at 1 and the WHERE key here, so an update never changes a
        // person's uid. A Person whose uid is not stored updates zero rows and raises no error.
        statement.bindLong(16, entity.uid)
      }
    }
    // Any change to the Person column list has to be made in this adapter, the update adapter
    // above and both insert adapters, with matching bind indices in each.
    this.__updateAdapterOfPerson_1 = object : EntityDeleteOrUpdateAdapter<Person>() {
      protected override fun createQuery(): String = "UPDATE OR ABORT `Person` SET `uid` = ?,`preferredName` = ?,`fname` = ?,`lname` = ?,`updated` = ?,`hasPicture` = ?,`fid` = ?,`phoneCell` = ?,`phoneHome` = ?,`relationship` = ?,`address` = ?,`city` = ?,`state` = ?,`zipcode` = ?,`checkinNote` = ? WHERE `uid` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Person) {
        statement.bindLong(1, entity.uid)
        val _tmpPreferredName: String? = entity.preferredName
        if (_tmpPreferredName == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpPreferredName)
        }
        val _tmpFname: String? = entity.fname
        if (_tmpFname == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpFname)
        }
        val _tmpLname: String? = entity.lname
        if (_tmpLname == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpLname)
        }
        statement.bindLong(5, entity.updated)
        val _tmp: Int = if (entity.hasPicture) 1 else 0
        statement.bindLong(6, _tmp.toLong())
        statement.bindLong(7, entity.fid)
        val _tmpPhoneCell: String? = entity.phoneCell
        if (_tmpPhoneCell == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpPhoneCell)
        }
        val _tmpPhoneHome: String? = entity.phoneHome
        if (_tmpPhoneHome == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpPhoneHome)
        }
        val _tmpRelationship: String? = entity.relationship
        if (_tmpRelationship == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpRelationship)
        }
        val _tmpAddress: String? = entity.address
        if (_tmpAddress == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpAddress)
        }
        val _tmpCity: String? = entity.city
        if (_tmpCity == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpCity)
        }
        val _tmpState: String? = entity.state
        if (_tmpState == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpState)
        }
        val _tmpZipcode: String? = entity.zipcode
        if (_tmpZipcode == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpZipcode)
        }
        val _tmpCheckinNote: String? = entity.checkinNote
        if (_tmpCheckinNote == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmpCheckinNote)
        }
        // The WHERE key, as in the batch update adapter.
        statement.bindLong(16, entity.uid)
      }
    }
  }

  /**
   * Blocks the calling thread. false means writable and true means inside a transaction, so if any
   * insert in the list throws, the rows this call already inserted are rolled back with it.
   */
  public override fun insertPeople(people: ArrayList<Person?>): Unit {
    performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfPerson.insert(_connection, people)
    }
  }

  /**
   * Array counterpart of insertPeople, with the same OR IGNORE clause and the same single
   * transaction.
   */
  public override fun insertAllPeople(people: Array<Person?>): Unit {
    performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfPerson.insert(_connection, people)
    }
  }

  /**
   * Uses the REPLACE adapter, so unlike the two batch inserts, a person whose key is already
   * stored is overwritten.
   */
  public override fun insertPerson(person: Person?): Unit {
    performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfPerson_1.insert(_connection, person)
    }
  }

  /**
   * All deletes in the list share one transaction, so an exception part way through undoes this
   * call's earlier deletes.
   */
  public override fun deletePeople(people: ArrayList<Person?>): Unit {
    performBlocking(__db, false, true) { _connection ->
      __deleteAdapterOfPerson.handleMultiple(_connection, people)
    }
  }

  /**
   * Every element is updated in one transaction. With OR ABORT, a constraint failure throws before
   * commit, so none of this call's updates remain.
   */
  public override fun updateAllPeople(people: Array<Person?>): Unit {
    performBlocking(__db, false, true) { _connection ->
      __updateAdapterOfPerson.handleMultiple(_connection, people)
    }
  }

  /**
   * Updates the one row whose uid equals person.uid. The count of changed rows is dropped, so a
   * missing row goes unnoticed by the caller.
   */
  public override fun updatePerson(person: Person?): Unit {
    performBlocking(__db, false, true) { _connection ->
      __updateAdapterOfPerson_1.handle(_connection, person)
    }
  }

  /**
   * Returns LiveData, not a value. The query runs when the LiveData is observed and again after
   * writes to Person. Rows are sorted by last name and then first name, ignoring ASCII case, so
   * 'adams' comes before 'Baker', while plain binary order would put 'Baker' first.
   */
  public override fun loadAllPeople(): LiveData<List<PersonListItemDatabaseView?>?> {
    // The loop below reads fixed positions 0 to 6, so reordering this column list means changing
    // those indices too. Here hasPicture is position 4 and updated is 5.
    val _sql: String = "SELECT `p`.`uid`, `p`.`preferredName`, `p`.`fname`, `p`.`lname`, `p`.`hasPicture`, `p`.`updated`, `p`.`fid` FROM 'Person' p ORDER BY p.lname COLLATE NOCASE ASC, p.fname COLLATE NOCASE ASC"
    // Person is the only table watched, so a change that touches only group tables does not
    // refresh this list.
    return __db.invalidationTracker.createLiveData(
      tableNames = arrayOf("Person"),
      inTransaction = false,
      computeFunction = { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          // Each run builds a new list, so observers get a fresh list on every refresh. An empty
          // table gives an empty list, not null.
          val _resultList: MutableList<PersonListItemDatabaseView?> = mutableListOf()
          while (_stmt.step()) {
            val _item: PersonListItemDatabaseView?
            val _tmpUid: Long
            _tmpUid = _stmt.getLong(0)
            val _tmpPreferredName: String
            _tmpPreferredName = _stmt.getTextOrEmpty(1)
            val _tmpFname: String
            _tmpFname = _stmt.getTextOrEmpty(2)
            val _tmpLname: String
            _tmpLname = _stmt.getTextOrEmpty(3)
            val _tmpHasPicture: Boolean
            val _tmp: Int
            // Any nonzero stored value reads as true, for example 1 or 2; only 0 reads as false.
            _tmp = _stmt.getLong(4).toInt()
            _tmpHasPicture = _tmp != 0
            val _tmpUpdated: Long
            _tmpUpdated = _stmt.getLong(5)
            val _tmpFid: Long
            _tmpFid = _stmt.getLong(6)
            // The constructor takes hasPicture before updated, matching the column order of this
            // SELECT.
            _item = PersonListItemDatabaseView(_tmpUid,_tmpPreferredName,_tmpFname,_tmpLname,_tmpHasPicture,_tmpUpdated,_tmpFid)
            _resultList.add(_item)
          }
          _resultList
        } finally {
          // Closing in finally releases the statement even when a read throws.
          _stmt.close()
        }
      }
    )
  }

  /**
   * Runs once and blocks. true means read-only and false means no transaction. Returns null when
   * no row has this uid. If several rows match, only the first is read.
   */
  public override fun loadPersonById(uid: Long): Person? {
    // p.* fixes no column order, so each index is looked up by name below and not assumed.
    val _sql: String = "SELECT p.* FROM 'Person' p WHERE p.uid = ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, uid)
        // The lookups run before any row is read and throw if a named column is missing from the
        // result, for example after a schema change that drops it.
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
        val _result: Person?
        if (_stmt.step()) {
          // The Person is built with its no-argument constructor and then filled field by field.
          // Each nullable text column keeps SQL NULL as Kotlin null, unlike the list queries,
          // which turn NULL names into empty strings.
          _result = Person()
          if (_stmt.isNull(_cursorIndexOfPhoneCell)) {
            _result.phoneCell = null
          } else {
            _result.phoneCell = _stmt.getText(_cursorIndexOfPhoneCell)
          }
          if (_stmt.isNull(_cursorIndexOfPhoneHome)) {
            _result.phoneHome = null
          } else {
            _result.phoneHome = _stmt.getText(_cursorIndexOfPhoneHome)
          }
          if (_stmt.isNull(_cursorIndexOfCheckinNote)) {
            _result.checkinNote = null
          } else {
            _result.checkinNote = _stmt.getText(_cursorIndexOfCheckinNote)
          }

          // uid, updated and fid are read with getLong and no null check, as are the hasPicture
          // flag below.
          _result.uid = _stmt.getLong(_cursorIndexOfUid)

          if (_stmt.isNull(_cursorIndexOfPreferredName)) {
            _result.preferredName = null
          } else {
            _result.preferredName = _stmt.getText(_cursorIndexOfPreferredName)
          }

          if (_stmt.isNull(_cursorIndexOfFname)) {
            _result.fname = null
          } else {
            _result.fname = _stmt.getText(_cursorIndexOfFname)
          }

          if (_stmt.isNull(_cursorIndexOfLname)) {
            _result.lname = null
          } else {
            _result.lname = _stmt.getText(_cursorIndexOfLname)
          }

          _result.updated = _stmt.getLong(_cursorIndexOfUpdated)


          val _tmpHasPicture: Boolean
          val _tmp: Int
          // Any nonzero value reads as true, as in the list queries.
          _tmp = _stmt.getLong(_cursorIndexOfHasPicture).toInt()
          _tmpHasPicture = _tmp != 0
          _result.hasPicture = _tmpHasPicture
          _result.fid = _stmt.getLong(_cursorIndexOfFid)
          if (_stmt.isNull(_cursorIndexOfRelationship)) {
            _result.relationship = null
          } else {
            _result.relationship = _stmt.getText(_cursorIndexOfRelationship)
          }

          if (_stmt.isNull(_cursorIndexOfAddress)) {
            _result.address = null
          } else {
            _result.address = _stmt.getText(_cursorIndexOfAddress)
          }

          if (_stmt.isNull(_cursorIndexOfCity)) {
            _result.city = null
          } else {
            _result.city = _stmt.getText(_cursorIndexOfCity)
          }

          if (_stmt.isNull(_cursorIndexOfState)) {
            _result.state = null
          } else {
            _result.state = _stmt.getText(_cursorIndexOfState)
          }

          if (_stmt.isNull(_cursorIndexOfZipcode)) {
            _result.zipcode = null
          } else {
            _result.zipcode = _stmt.getText(_cursorIndexOfZipcode)
          }

        } else {
          // Reached when step finds no row, which means no person has this uid.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The SQL is built on each call because the number of IN placeholders depends on groupIds. The
   * returned LiveData runs the query again when Person, group_person_join or Group changes. A
   * person appears only through a join row whose groupId is in groupIds and has a matching Group
   * row.
   */
  public override fun loadAllPeopleInSelectedGroups(groupIds: IntArray?): LiveData<List<PersonListItemDatabaseView?>?> {
    val _stringBuilder: StringBuilder = StringBuilder()
    // DISTINCT collapses a person in several selected groups to one row: with groupIds [2, 5], a
    // member of both groups appears once. Group is quoted because GROUP is an SQL keyword.
    _stringBuilder.append("SELECT DISTINCT p.* FROM 'Person' p inner join group_person_join gp on p.uid = gp.userId inner join 'Group' g on gp.groupId = g.gid WHERE g.gid IN (")
    // A null array still gets one placeholder, bound to NULL below. gid IN (NULL) is never true,
    // so the result is empty. An empty array gets zero placeholders, and SQLite treats an empty IN
    // list as false, so that result is empty too.
    val _inputSize: Int = if (groupIds == null) 1 else groupIds.size
    // This writes comma-separated question marks: size 3 gives ?,?,? and the group ids then fill
    // parameters 1 to 3.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    _stringBuilder.append("ORDER BY p.lname COLLATE NOCASE ASC, p.fname COLLATE NOCASE ASC")
    val _sql: String = _stringBuilder.toString()
    // All three tables are watched, so adding or removing a membership refreshes the list even
    // when no Person row changes.
    return __db.invalidationTracker.createLiveData(
      tableNames = arrayOf("Person", "group_person_join", "Group"),
      inTransaction = false,
      computeFunction = { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          // _argIndex advances once per id, so the ids fill placeholders 1 to n in array order.
          // With a null array only parameter 1 is bound.
          var _argIndex: Int = 1
          if (groupIds == null) {
            _stmt.bindNull(_argIndex)
          } else {
            for (_item: Int in groupIds) {
              _stmt.bindLong(_argIndex, _item.toLong())
              _argIndex++
            }
          }
          // Columns are found by name because the star select fixes no positions. The lookups run
          // again on every refresh.
          val _columnIndexOfUid: Int = getColumnIndexOrThrow(_stmt, "uid")
          val _columnIndexOfPreferredName: Int = getColumnIndexOrThrow(_stmt, "preferredName")
          val _columnIndexOfFname: Int = getColumnIndexOrThrow(_stmt, "fname")
          val _columnIndexOfLname: Int = getColumnIndexOrThrow(_stmt, "lname")
          val _columnIndexOfUpdated: Int = getColumnIndexOrThrow(_stmt, "updated")
          val _columnIndexOfHasPicture: Int = getColumnIndexOrThrow(_stmt, "hasPicture")
          val _columnIndexOfFid: Int = getColumnIndexOrThrow(_stmt, "fid")
          val _resultList: MutableList<PersonListItemDatabaseView?> = mutableListOf()
          // The reads follow the same steps as in loadAllPeople. Only the column indices come from
          // the name lookups above.
          while (_stmt.step()) {
            val _item_1: PersonListItemDatabaseView?
            val _tmpUid: Long
            _tmpUid = _stmt.getLong(_columnIndexOfUid)
            val _tmpPreferredName: String
            _tmpPreferredName = _stmt.getTextOrEmpty(_columnIndexOfPreferredName)
            val _tmpFname: String
            _tmpFname = _stmt.getTextOrEmpty(_columnIndexOfFname)
            val _tmpLname: String
            _tmpLname = _stmt.getTextOrEmpty(_columnIndexOfLname)
            val _tmpUpdated: Long
            _tmpUpdated = _stmt.getLong(_columnIndexOfUpdated)
            val _tmpHasPicture: Boolean
            val _tmp: Int
            _tmp = _stmt.getLong(_columnIndexOfHasPicture).toInt()
            _tmpHasPicture = _tmp != 0
            val _tmpFid: Long
            _tmpFid = _stmt.getLong(_columnIndexOfFid)
            // hasPicture is passed before updated even though it is read after it here; the
            // constructor order is what matters.
            _item_1 = PersonListItemDatabaseView(_tmpUid,_tmpPreferredName,_tmpFname,_tmpLname,_tmpHasPicture,_tmpUpdated,_tmpFid)
            _resultList.add(_item_1)
          }
          _resultList
        } finally {
          _stmt.close()
        }
      }
    )
  }

  /**
   * Adds a substring test on first name, a space and last name to the group filter of
   * loadAllPeopleInSelectedGroups.
   */
  public override fun loadAllPeopleInSelectedGroupsNameSearch(groupIds: IntArray?,
      searchText: String?): LiveData<List<PersonListItemDatabaseView?>?> {
    val _stringBuilder: StringBuilder = StringBuilder()
    // full_name is a result-column alias, which SQLite lets the WHERE clause use. If fname or
    // lname is NULL, the concatenation is NULL and that person never matches.
    _stringBuilder.append("SELECT DISTINCT p.*, (p.fname || ' ' || p.lname) AS full_name FROM 'Person' p inner join group_person_join gp on p.uid = gp.userId inner join 'Group' g on gp.groupId = g.gid WHERE g.gid IN (")
    val _inputSize: Int = if (groupIds == null) 1 else groupIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    // The pattern '%' || text || '%' tests whether full_name contains the text. SQLite LIKE
    // ignores ASCII case by default, so 'ann' matches both 'Joanne Smith' and 'Ann Lee'. A % or _
    // inside searchText acts as a wildcard.
    _stringBuilder.append(" AND (full_name LIKE '%' || ")
    // The search text comes after the group placeholders. With 3 group ids it is parameter 4, and
    // with a null array it is parameter 2.
    val _bindIndex: Int = _inputSize + 1
    _stringBuilder.append("?")
    _stringBuilder.append(" || '%' )")
    _stringBuilder.append(" ORDER BY p.lname COLLATE NOCASE ASC, p.fname COLLATE NOCASE ASC")
    val _sql: String = _stringBuilder.toString()
    return __db.invalidationTracker.createLiveData(
      tableNames = arrayOf("Person", "group_person_join", "Group"),
      inTransaction = false,
      computeFunction = { _connection ->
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
          // A null searchText makes the whole pattern NULL, so LIKE is never true and the list is
          // empty.
          var _argIndex_1: Int = _bindIndex
          if (searchText == null) {
            _stmt.bindNull(_argIndex_1)
          } else {
            _stmt.bindText(_argIndex_1, searchText)
          }
          val _columnIndexOfUid: Int = getColumnIndexOrThrow(_stmt, "uid")
          val _columnIndexOfPreferredName: Int = getColumnIndexOrThrow(_stmt, "preferredName")
          val _columnIndexOfFname: Int = getColumnIndexOrThrow(_stmt, "fname")
          val _columnIndexOfLname: Int = getColumnIndexOrThrow(_stmt, "lname")
          val _columnIndexOfUpdated: Int = getColumnIndexOrThrow(_stmt, "updated")
          val _columnIndexOfHasPicture: Int = getColumnIndexOrThrow(_stmt, "hasPicture")
          val _columnIndexOfFid: Int = getColumnIndexOrThrow(_stmt, "fid")
          val _resultList: MutableList<PersonListItemDatabaseView?> = mutableListOf()
          while (_stmt.step()) {
            val _item_1: PersonListItemDatabaseView?
            val _tmpUid: Long
            _tmpUid = _stmt.getLong(_columnIndexOfUid)
            val _tmpPreferredName: String
            _tmpPreferredName = _stmt.getTextOrEmpty(_columnIndexOfPreferredName)
            val _tmpFname: String
            _tmpFname = _stmt.getTextOrEmpty(_columnIndexOfFname)
            val _tmpLname: String
            _tmpLname = _stmt.getTextOrEmpty(_columnIndexOfLname)
            val _tmpUpdated: Long
            _tmpUpdated = _stmt.getLong(_columnIndexOfUpdated)
            val _tmpHasPicture: Boolean
            val _tmp: Int
            _tmp = _stmt.getLong(_columnIndexOfHasPicture).toInt()
            _tmpHasPicture = _tmp != 0
            val _tmpFid: Long
            _tmpFid = _stmt.getLong(_columnIndexOfFid)
            _item_1 = PersonListItemDatabaseView(_tmpUid,_tmpPreferredName,_tmpFname,_tmpLname,_tmpHasPicture,_tmpUpdated,_tmpFid)
            _resultList.add(_item_1)
          }
          _resultList
        } finally {
          _stmt.close()
        }
      }
    )
  }

  /**
   * Unlike the group searches, this query reads Person alone. People with no group membership are
   * included, and only changes to Person trigger a refresh.
   */
  public override fun loadAllPeopleInSelectedGroupsNameSearchAdmin(searchText: String?):
      LiveData<List<PersonListItemDatabaseView?>?> {
    // searchText is the only parameter. A null value empties the result, as in the group search.
    val _sql: String = "SELECT DISTINCT p.*, (p.fname || ' ' || p.lname) AS full_name FROM 'Person' p WHERE (full_name LIKE '%' || ? || '%' ) ORDER BY p.lname COLLATE NOCASE ASC, p.fname COLLATE NOCASE ASC"
    return __db.invalidationTracker.createLiveData(
      tableNames = arrayOf("Person"),
      inTransaction = false,
      computeFunction = { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          var _argIndex: Int = 1
          if (searchText == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindText(_argIndex, searchText)
          }
          val _columnIndexOfUid: Int = getColumnIndexOrThrow(_stmt, "uid")
          val _columnIndexOfPreferredName: Int = getColumnIndexOrThrow(_stmt, "preferredName")
          val _columnIndexOfFname: Int = getColumnIndexOrThrow(_stmt, "fname")
          val _columnIndexOfLname: Int = getColumnIndexOrThrow(_stmt, "lname")
          val _columnIndexOfUpdated: Int = getColumnIndexOrThrow(_stmt, "updated")
          val _columnIndexOfHasPicture: Int = getColumnIndexOrThrow(_stmt, "hasPicture")
          val _columnIndexOfFid: Int = getColumnIndexOrThrow(_stmt, "fid")
          val _resultList: MutableList<PersonListItemDatabaseView?> = mutableListOf()
          while (_stmt.step()) {
            val _item: PersonListItemDatabaseView?
            val _tmpUid: Long
            _tmpUid = _stmt.getLong(_columnIndexOfUid)
            val _tmpPreferredName: String
            _tmpPreferredName = _stmt.getTextOrEmpty(_columnIndexOfPreferredName)
            val _tmpFname: String
            _tmpFname = _stmt.getTextOrEmpty(_columnIndexOfFname)
            val _tmpLname: String
            _tmpLname = _stmt.getTextOrEmpty(_columnIndexOfLname)
            val _tmpUpdated: Long
            _tmpUpdated = _stmt.getLong(_columnIndexOfUpdated)
            val _tmpHasPicture: Boolean
            val _tmp: Int
            _tmp = _stmt.getLong(_columnIndexOfHasPicture).toInt()
            _tmpHasPicture = _tmp != 0
            val _tmpFid: Long
            _tmpFid = _stmt.getLong(_columnIndexOfFid)
            _item = PersonListItemDatabaseView(_tmpUid,_tmpPreferredName,_tmpFname,_tmpLname,_tmpHasPicture,_tmpUpdated,_tmpFid)
            _resultList.add(_item)
          }
          _resultList
        } finally {
          _stmt.close()
        }
      }
    )
  }

  /**
   * Both terms must occur somewhere in full_name, in either position: 'jo' and 'sm' both match
   * 'John Smith', while 'jo' and 'xy' match nothing.
   */
  public override fun loadAllPeopleInSelectedGroupsNameSearchMultiParams(groupIds: IntArray?,
      searchText: String?, searchText2: String?): LiveData<List<PersonListItemDatabaseView?>?> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT DISTINCT p.*, (p.fname || ' ' || p.lname) AS full_name FROM 'Person' p inner join group_person_join gp on p.uid = gp.userId inner join 'Group' g on gp.groupId = g.gid WHERE g.gid IN (")
    // A null or empty groupIds empties the result, as in loadAllPeopleInSelectedGroups.
    val _inputSize: Int = if (groupIds == null) 1 else groupIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    // The extra outer parentheses keep the group filter on both OR branches. Because AND binds
    // tighter than OR, dropping them would let the second branch match people outside the selected
    // groups.
    _stringBuilder.append(" AND ((full_name LIKE '%' || ")
    _stringBuilder.append("?")
    _stringBuilder.append(" || '%' AND full_name LIKE '%' || ")
    _stringBuilder.append("?")
    _stringBuilder.append(" || '%' ) OR (full_name LIKE '%' || ")
    _stringBuilder.append("?")
    _stringBuilder.append(" || '%' AND full_name LIKE '%' || ")
    _stringBuilder.append("?")
    _stringBuilder.append(" || '%' ))")
    _stringBuilder.append(" ORDER BY p.lname COLLATE NOCASE ASC, p.fname COLLATE NOCASE ASC")
    val _sql: String = _stringBuilder.toString()
    return __db.invalidationTracker.createLiveData(
      tableNames = arrayOf("Person", "group_person_join", "Group"),
      inTransaction = false,
      computeFunction = { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          // With groupIds [4, 9], the ids take parameters 1 and 2, searchText takes 3 and 6, and
          // searchText2 takes 4 and 5. This follows the order in which the four search
          // placeholders appear in the SQL.
          var _argIndex: Int = 1
          if (groupIds == null) {
            _stmt.bindNull(_argIndex)
          } else {
            for (_item: Int in groupIds) {
              _stmt.bindLong(_argIndex, _item.toLong())
              _argIndex++
            }
          }
          // The two search terms are matched in both orders.
          var _argIndex_1: Int = _inputSize + 1
          // Each branch needs both LIKE tests to hold, so if either term is null, its tests are
          // NULL and no row matches.
          if (searchText == null) {
            _stmt.bindNull(_argIndex_1)
          } else {
            _stmt.bindText(_argIndex_1, searchText)
          }
          _argIndex_1 = _inputSize + 2
          if (searchText2 == null) {
            _stmt.bindNull(_argIndex_1)
          } else {
            _stmt.bindText(_argIndex_1, searchText2)
          }
          _argIndex_1 = _inputSize + 3
          if (searchText2 == null) {
            _stmt.bindNull(_argIndex_1)
          } else {
            _stmt.bindText(_argIndex_1, searchText2)
          }
          _argIndex_1 = _inputSize + 4
          if (searchText == null) {
            _stmt.bindNull(_argIndex_1)
          } else {
            _stmt.bindText(_argIndex_1, searchText)
          }
          val _columnIndexOfUid: Int = getColumnIndexOrThrow(_stmt, "uid")
          val _columnIndexOfPreferredName: Int = getColumnIndexOrThrow(_stmt, "preferredName")
          val _columnIndexOfFname: Int = getColumnIndexOrThrow(_stmt, "fname")
          val _columnIndexOfLname: Int = getColumnIndexOrThrow(_stmt, "lname")
          val _columnIndexOfUpdated: Int = getColumnIndexOrThrow(_stmt, "updated")
          val _columnIndexOfHasPicture: Int = getColumnIndexOrThrow(_stmt, "hasPicture")
          val _columnIndexOfFid: Int = getColumnIndexOrThrow(_stmt, "fid")
          val _resultList: MutableList<PersonListItemDatabaseView?> = mutableListOf()
          // Rows are mapped the same way as in loadAllPeopleInSelectedGroups.
          while (_stmt.step()) {
            val _item_1: PersonListItemDatabaseView?
            val _tmpUid: Long
            _tmpUid = _stmt.getLong(_columnIndexOfUid)
            val _tmpPreferredName: String
            _tmpPreferredName = _stmt.getTextOrEmpty(_columnIndexOfPreferredName)
            val _tmpFname: String
            _tmpFname = _stmt.getTextOrEmpty(_columnIndexOfFname)
            val _tmpLname: String
            _tmpLname = _stmt.getTextOrEmpty(_columnIndexOfLname)
            val _tmpUpdated: Long
            _tmpUpdated = _stmt.getLong(_columnIndexOfUpdated)
            val _tmpHasPicture: Boolean
            val _tmp: Int
            _tmp = _stmt.getLong(_columnIndexOfHasPicture).toInt()
            _tmpHasPicture = _tmp != 0
            val _tmpFid: Long
            _tmpFid = _stmt.getLong(_columnIndexOfFid)
            _item_1 = PersonListItemDatabaseView(_tmpUid,_tmpPreferredName,_tmpFname,_tmpLname,_tmpHasPicture,_tmpUpdated,_tmpFid)
            _resultList.add(_item_1)
          }
          _resultList
        } finally {
          _stmt.close()
        }
      }
    )
  }

  /**
   * This query has no group filter, yet it still inner-joins group_person_join and Group. Only
   * people with at least one join row whose groupId exists in Group can appear, and DISTINCT
   * removes the duplicates the join produces. The single-term admin search, by contrast, reads
   * Person alone.
   */
  public override fun loadAllPeopleInSelectedGroupsNameSearchMultiParamsAdmin(searchText: String?,
      searchText2: String?): LiveData<List<PersonListItemDatabaseView?>?> {
    val _sql: String =
        "SELECT DISTINCT p.*, (p.fname || ' ' || p.lname) AS full_name FROM 'Person' p inner join group_person_join gp on p.uid = gp.userId inner join 'Group' g on gp.groupId = g.gid WHERE (full_name LIKE '%' || ? || '%' AND full_name LIKE '%' || ? || '%' ) OR (full_name LIKE '%' || ? || '%' AND full_name LIKE '%' || ? || '%' ) ORDER BY p.lname COLLATE NOCASE ASC, p.fname COLLATE NOCASE ASC"
    // All three tables are watched here because the joins make the result depend on them.
    return __db.invalidationTracker.createLiveData(
      tableNames = arrayOf("Person", "group_person_join", "Group"),
      inTransaction = false,
      computeFunction = { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          // The parameters are fixed: searchText at 1 and 4, searchText2 at 2 and 3. A null in
          // either term empties the result.
          var _argIndex: Int = 1
          if (searchText == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindText(_argIndex, searchText)
          }
          _argIndex = 2
          if (searchText2 == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindText(_argIndex, searchText2)
          }
          _argIndex = 3
          if (searchText2 == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindText(_argIndex, searchText2)
          }
          _argIndex = 4
          if (searchText == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindText(_argIndex, searchText)
          }
          val _columnIndexOfUid: Int = getColumnIndexOrThrow(_stmt, "uid")
          val _columnIndexOfPreferredName: Int = getColumnIndexOrThrow(_stmt, "preferredName")
          val _columnIndexOfFname: Int = getColumnIndexOrThrow(_stmt, "fname")
          val _columnIndexOfLname: Int = getColumnIndexOrThrow(_stmt, "lname")
          val _columnIndexOfUpdated: Int = getColumnIndexOrThrow(_stmt, "updated")
          val _columnIndexOfHasPicture: Int = getColumnIndexOrThrow(_stmt, "hasPicture")
          val _columnIndexOfFid: Int = getColumnIndexOrThrow(_stmt, "fid")
          val _resultList: MutableList<PersonListItemDatabaseView?> = mutableListOf()
          while (_stmt.step()) {
            val _item: PersonListItemDatabaseView?
            val _tmpUid: Long
            _tmpUid = _stmt.getLong(_columnIndexOfUid)
            val _tmpPreferredName: String
            _tmpPreferredName = _stmt.getTextOrEmpty(_columnIndexOfPreferredName)
            val _tmpFname: String
            _tmpFname = _stmt.getTextOrEmpty(_columnIndexOfFname)
            val _tmpLname: String
            _tmpLname = _stmt.getTextOrEmpty(_columnIndexOfLname)
            val _tmpUpdated: Long
            _tmpUpdated = _stmt.getLong(_columnIndexOfUpdated)
            val _tmpHasPicture: Boolean
            val _tmp: Int
            _tmp = _stmt.getLong(_columnIndexOfHasPicture).toInt()
            _tmpHasPicture = _tmp != 0
            val _tmpFid: Long
            _tmpFid = _stmt.getLong(_columnIndexOfFid)
            _item = PersonListItemDatabaseView(_tmpUid,_tmpPreferredName,_tmpFname,_tmpLname,_tmpHasPicture,_tmpUpdated,_tmpFid)
            _resultList.add(_item)
          }
          _resultList
        } finally {
          _stmt.close()
        }
      }
    )
  }

  /**
   * A blocking, read-only query for every uid. With no ORDER BY, the list comes in whatever order
   * SQLite returns.
   */
  public override fun loadAllPersonUids(): List<Long?> {
    val _sql: String = "SELECT uid FROM 'Person'"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<Long?> = mutableListOf()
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
   * Removes every Person row in one write transaction. The LiveData queries that watch Person then
   * refresh with empty lists.
   */
  public override fun deleteAllPeople(): Unit {
    val _sql: String = "DELETE FROM 'Person'"
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // A single step runs the DELETE. It produces no rows, so its return value is ignored.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The list items carry non-null names, so a NULL name column (a person stored without a
   * preferred name, for instance) is read as an empty string.
   */
  private fun SQLiteStatement.getTextOrEmpty(index: Int): String =
      if (isNull(index)) "" else getText(index)

  /**
   * No type converters are needed: every column maps to Long or String, or to a Boolean stored as
   * 0 or 1 by the code in this class.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

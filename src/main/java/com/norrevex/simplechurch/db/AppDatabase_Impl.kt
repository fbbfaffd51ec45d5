/*
 * Implements the Room database for the Group, Leader, Person and group_person_join tables. Its
 * open delegate creates the tables on first use and turns on foreign-key enforcement on every
 * open. It also checks that the tables on disk match the expected columns, foreign keys and
 * indices, and stops at the first table that differs. Each DAO is built lazily on first request
 * and then reused for the life of this database object. The invalidation tracker and
 * clearAllTables both work on the same four table names the delegate creates.
 */
package com.norrevex.simplechurch.db

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import kotlin.reflect.KClass

@Suppress(names = ["CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST"])
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Kotlin's default lazy is synchronized, so concurrent first calls to groupDao() still yield a
   * single GroupDao_Impl bound to this database.
   */
  private val _groupDao: Lazy<GroupDao> = lazy {
    GroupDao_Impl(this)
  }

  private val _leaderDao: Lazy<LeaderDao> = lazy {
    LeaderDao_Impl(this)
  }

  private val _personDao: Lazy<PersonDao> = lazy {
    PersonDao_Impl(this)
  }

  private val _groupPersonJoinDao: Lazy<GroupPersonJoinDao> = lazy {
    GroupPersonJoinDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Room passes 6 as the schema version. The first hash must equal the one createAllTables
    // writes into room_master_table, because Room compares that stored value on open to detect a
    // schema change.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(6,
        "4aa602dd136c42d6965c20ac5483364b", "3b02ded820e154d181405b489430b8f7") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // Group is backtick-quoted because GROUP is an SQL keyword. gid is a plain primary key
        // without AUTOINCREMENT, so callers supply the id.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `Group` (`gid` INTEGER NOT NULL, `individual` INTEGER NOT NULL, `visibleMembership` INTEGER NOT NULL, `visibilityUsers` INTEGER NOT NULL, `name` TEXT, `peopleCount` INTEGER NOT NULL, `description` TEXT, `unsynced` INTEGER NOT NULL, PRIMARY KEY(`gid`))")
        // Leader has its own AUTOINCREMENT key, and uid carries no unique constraint. The same uid
        // can therefore appear in several Leader rows, for example with different groupCreatorId
        // values.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `Leader` (`key` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` INTEGER NOT NULL, `groupCreatorId` INTEGER NOT NULL, `fname` TEXT, `preferredName` TEXT, `lname` TEXT, `email` TEXT, `secondaryEmail` TEXT)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `Person` (`phoneCell` TEXT, `phoneHome` TEXT, `checkinNote` TEXT, `uid` INTEGER NOT NULL, `preferredName` TEXT, `fname` TEXT, `lname` TEXT, `updated` INTEGER NOT NULL, `hasPicture` INTEGER NOT NULL, `fid` INTEGER NOT NULL, `relationship` TEXT, `address` TEXT, `city` TEXT, `state` TEXT, `zipcode` TEXT, PRIMARY KEY(`uid`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `group_person_join` (`userId` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, PRIMARY KEY(`userId`, `groupId`), FOREIGN KEY(`userId`) REFERENCES `Person`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`groupId`) REFERENCES `Group`(`gid`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // The primary key already leads with userId, but a separate index is declared for each
        // foreign-key column. Validation expects both indices to exist by these exact names.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_group_person_join_userId` ON `group_person_join` (`userId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_group_person_join_groupId` ON `group_person_join` (`groupId`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE keeps a single row with id 42, overwriting any earlier hash instead of
        // adding another row.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4aa602dd136c42d6965c20ac5483364b')")
      }

      // Indices on group_person_join are removed along with their table, so they need no separate
      // DROP. room_master_table is left in place.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `Group`")
        connection.execSQL("DROP TABLE IF EXISTS `Leader`")
        connection.execSQL("DROP TABLE IF EXISTS `Person`")
        connection.execSQL("DROP TABLE IF EXISTS `group_person_join`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        connection.execSQL("PRAGMA foreign_keys = ON")
        // This hooks the invalidation tracker to the connection so that writes to the tracked
        // tables can be reported to observers.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // This runs dropFtsSyncTriggers on the connection before any migration runs.
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // For each table in turn, this builds the expected TableInfo, reads the live one with
      // read(connection, name) and compares them with equals. The first mismatch returns false,
      // and the tables after it are not checked.
      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        val _columnsGroup: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The Column arguments are name, type, notNull, primary-key position, default value and a
        // final source flag. gid is the first primary-key column, so its position is 1, while
        // every non-key column uses 0.
        _columnsGroup.put("gid", TableInfo.Column("gid", "INTEGER", true, 1, null, 1))
        _columnsGroup.put("individual", TableInfo.Column("individual", "INTEGER", true, 0, null, 1))
        _columnsGroup.put("visibleMembership", TableInfo.Column("visibleMembership", "INTEGER", true, 0, null, 1))
        _columnsGroup.put("visibilityUsers", TableInfo.Column("visibilityUsers", "INTEGER", true, 0, null, 1))
        _columnsGroup.put("name", TableInfo.Column("name", "TEXT", false, 0, null, 1))
        _columnsGroup.put("peopleCount", TableInfo.Column("peopleCount", "INTEGER", true, 0, null, 1))
        _columnsGroup.put("description", TableInfo.Column("description", "TEXT", false, 0, null, 1))
        _columnsGroup.put("unsynced", TableInfo.Column("unsynced", "INTEGER", true, 0, null, 1))
        val _foreignKeysGroup: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesGroup: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoGroup: TableInfo = TableInfo("Group", _columnsGroup, _foreignKeysGroup, _indicesGroup)
        val _existingGroup: TableInfo = read(connection, "Group")
        if (!_infoGroup.equals(_existingGroup)) {
          // The failure message names the table and its entity class, then prints the expected
          // TableInfo followed by the one found on disk, so the differing part can be spotted.
          return ValidationResult(false, """
              |Group(com.norrevex.simplechurch.db.Group).
              | Expected:
              |""".trimMargin() + _infoGroup + """
              |
              | Found:
              |""".trimMargin() + _existingGroup)
        }
        // Here the primary key is the AUTOINCREMENT "key" column, not uid, so uid is recorded with
        // position 0.
        val _columnsLeader: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsLeader.put("key", TableInfo.Column("key", "INTEGER", true, 1, null, 1))
        _columnsLeader.put("uid", TableInfo.Column("uid", "INTEGER", true, 0, null, 1))
        _columnsLeader.put("groupCreatorId", TableInfo.Column("groupCreatorId", "INTEGER", true, 0, null, 1))
        _columnsLeader.put("fname", TableInfo.Column("fname", "TEXT", false, 0, null, 1))
        _columnsLeader.put("preferredName", TableInfo.Column("preferredName", "TEXT", false, 0, null, 1))
        _columnsLeader.put("lname", TableInfo.Column("lname", "TEXT", false, 0, null, 1))
        _columnsLeader.put("email", TableInfo.Column("email", "TEXT", false, 0, null, 1))
        _columnsLeader.put("secondaryEmail", TableInfo.Column("secondaryEmail", "TEXT", false, 0, null, 1))
        val _foreignKeysLeader: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesLeader: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoLeader: TableInfo = TableInfo("Leader", _columnsLeader, _foreignKeysLeader, _indicesLeader)
        val _existingLeader: TableInfo = read(connection, "Leader")
        if (!_infoLeader.equals(_existingLeader)) {
          return ValidationResult(false, """
              |Leader(com.norrevex.simplechurch.db.Leader).
              | Expected:
              |""".trimMargin() + _infoLeader + """
              |
              | Found:
              |""".trimMargin() + _existingLeader)
        }
        val _columnsPerson: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPerson.put("phoneCell", TableInfo.Column("phoneCell", "TEXT", false, 0, null, 1))
        _columnsPerson.put("phoneHome", TableInfo.Column("phoneHome", "TEXT", false, 0, null, 1))
        _columnsPerson.put("checkinNote", TableInfo.Column("checkinNote", "TEXT", false, 0, null, 1))
        // Person's primary key is uid, which is why uid alone has position 1 even though it is not
        // the first column.
        _columnsPerson.put("uid", TableInfo.Column("uid", "INTEGER", true, 1, null, 1))
        _columnsPerson.put("preferredName", TableInfo.Column("preferredName", "TEXT", false, 0, null, 1))
        _columnsPerson.put("fname", TableInfo.Column("fname", "TEXT", false, 0, null, 1))
        _columnsPerson.put("lname", TableInfo.Column("lname", "TEXT", false, 0, null, 1))
        _columnsPerson.put("updated", TableInfo.Column("updated", "INTEGER", true, 0, null, 1))
        _columnsPerson.put("hasPicture", TableInfo.Column("hasPicture", "INTEGER", true, 0, null, 1))
        _columnsPerson.put("fid", TableInfo.Column("fid", "INTEGER", true, 0, null, 1))
        _columnsPerson.put("relationship", TableInfo.Column("relationship", "TEXT", false, 0, null, 1))
        _columnsPerson.put("address", TableInfo.Column("address", "TEXT", false, 0, null, 1))
        _columnsPerson.put("city", TableInfo.Column("city", "TEXT", false, 0, null, 1))
        _columnsPerson.put("state", TableInfo.Column("state", "TEXT", false, 0, null, 1))
        _columnsPerson.put("zipcode", TableInfo.Column("zipcode", "TEXT", false, 0, null, 1))
        val _foreignKeysPerson: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPerson: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPerson: TableInfo = TableInfo("Person", _columnsPerson, _foreignKeysPerson, _indicesPerson)
        val _existingPerson: TableInfo = read(connection, "Person")
        if (!_infoPerson.equals(_existingPerson)) {
          return ValidationResult(false, """
              |Person(com.norrevex.simplechurch.db.Person).
              | Expected:
              |""".trimMargin() + _infoPerson + """
              |
              | Found:
              |""".trimMargin() + _existingPerson)
        }
        val _columnsGroupPersonJoin: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Positions 1 and 2 follow the declared order PRIMARY KEY(userId, groupId). Swapping them
        // here or in the DDL would make validation fail.
        _columnsGroupPersonJoin.put("userId", TableInfo.Column("userId", "INTEGER", true, 1, null, 1))
        _columnsGroupPersonJoin.put("groupId", TableInfo.Column("groupId", "INTEGER", true, 2, null, 1))
        val _foreignKeysGroupPersonJoin: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // The ForeignKey arguments are the referenced table, the on-delete action, the on-update
        // action, the local columns and the referenced columns. They must match the CASCADE / NO
        // ACTION clauses in the CREATE TABLE statement.
        _foreignKeysGroupPersonJoin.add(TableInfo.ForeignKey("Person", "CASCADE", "NO ACTION", listOf("userId"), listOf("uid")))
        _foreignKeysGroupPersonJoin.add(TableInfo.ForeignKey("Group", "CASCADE", "NO ACTION", listOf("groupId"), listOf("gid")))
        val _indicesGroupPersonJoin: MutableSet<TableInfo.Index> = mutableSetOf()
        // Both indices are non-unique, single-column and ascending, matching the CREATE INDEX
        // statements in createAllTables.
        _indicesGroupPersonJoin.add(TableInfo.Index("index_group_person_join_userId", false, listOf("userId"), listOf("ASC")))
        _indicesGroupPersonJoin.add(TableInfo.Index("index_group_person_join_groupId", false, listOf("groupId"), listOf("ASC")))
        val _infoGroupPersonJoin: TableInfo = TableInfo("group_person_join", _columnsGroupPersonJoin, _foreignKeysGroupPersonJoin, _indicesGroupPersonJoin)
        val _existingGroupPersonJoin: TableInfo = read(connection, "group_person_join")
        if (!_infoGroupPersonJoin.equals(_existingGroupPersonJoin)) {
          return ValidationResult(false, """
              |group_person_join(com.norrevex.simplechurch.db.GroupPersonJoin).
              | Expected:
              |""".trimMargin() + _infoGroupPersonJoin + """
              |
              | Found:
              |""".trimMargin() + _existingGroupPersonJoin)
        }
        // This is reached only when all four tables match their expected definitions.
        return ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * There are no FTS shadow tables or views, so both maps stay empty, and the tracker watches
   * exactly the four tables created above.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "Group", "Leader", "Person",
        "group_person_join")
  }

  public override fun clearAllTables() {
    // The true argument marks the set as containing foreign keys, which group_person_join has. All
    // four tables are cleared, but room_master_table is not.
    super.performClear(true, "Group", "Leader", "Person", "group_person_join")
  }

  /**
   * The map is keyed by DAO interface, and each value is the list of type converter classes that
   * DAO requires. Room uses it to check that the needed converters are supplied when the database
   * is built.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val __typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    __typeConvertersMap.put(GroupDao::class, GroupDao_Impl.getRequiredConverters())
    __typeConvertersMap.put(LeaderDao::class, LeaderDao_Impl.getRequiredConverters())
    __typeConvertersMap.put(PersonDao::class, PersonDao_Impl.getRequiredConverters())
    __typeConvertersMap.put(GroupPersonJoinDao::class, GroupPersonJoinDao_Impl.getRequiredConverters())
    return __typeConvertersMap
  }

  /**
   * The set is empty because this database declares no auto-migrations and so needs no specs.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val __autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return __autoMigrationSpecsSet
  }

  /**
   * No auto-migrations are returned, so any upgrade from an older version relies on migrations
   * supplied elsewhere.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val autoMigrations: MutableList<Migration> = mutableListOf()
    return autoMigrations
  }

  /**
   * Each DAO accessor returns the same lazily built instance on every call.
   */
  public override fun groupDao(): GroupDao = _groupDao.value

  public override fun leaderDao(): LeaderDao = _leaderDao.value

  public override fun personDao(): PersonDao = _personDao.value

  public override fun groupPersonJoinDao(): GroupPersonJoinDao = _groupPersonJoinDao.value
}

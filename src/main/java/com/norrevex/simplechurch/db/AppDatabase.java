package com.norrevex.simplechurch.db;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * The local cache of groups, leaders, people and group memberships. Its implementation is the
 * checked-in AppDatabase_Impl.
 */
@Database(entities = {Group.class, Leader.class, Person.class, GroupPersonJoin.class}, views = {}, version = 6, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    public abstract GroupDao groupDao();

    public abstract LeaderDao leaderDao();

    public abstract PersonDao personDao();

    public abstract GroupPersonJoinDao groupPersonJoinDao();

    /**
     * The database only caches what the server holds, so both migrations rebuild the tables in
     * the version 6 shape. Groups then missing locally are flagged unsynced by the next sync,
     * which fetches their people and memberships again.
     */
    public static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            recreateTables(database);
        }
    };

    public static final Migration MIGRATION_5_6 = new Migration(5, 6) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            recreateTables(database);
        }
    };

    private static void recreateTables(SupportSQLiteDatabase database) {
        // The link tables go first. "GroupPersonJoin" and "groups" are the older table names.
        database.execSQL("DROP TABLE IF EXISTS `group_person_join`");
        database.execSQL("DROP TABLE IF EXISTS `GroupPersonJoin`");
        database.execSQL("DROP TABLE IF EXISTS `groups`");
        database.execSQL("DROP TABLE IF EXISTS `Group`");
        database.execSQL("DROP TABLE IF EXISTS `Leader`");
        database.execSQL("DROP TABLE IF EXISTS `Person`");
        // The same statements as AppDatabase_Impl.createAllTables, so the schema check passes.
        database.execSQL("CREATE TABLE IF NOT EXISTS `Group` (`gid` INTEGER NOT NULL, `individual` INTEGER NOT NULL, `visibleMembership` INTEGER NOT NULL, `visibilityUsers` INTEGER NOT NULL, `name` TEXT, `peopleCount` INTEGER NOT NULL, `description` TEXT, `unsynced` INTEGER NOT NULL, PRIMARY KEY(`gid`))");
        database.execSQL("CREATE TABLE IF NOT EXISTS `Leader` (`key` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` INTEGER NOT NULL, `groupCreatorId` INTEGER NOT NULL, `fname` TEXT, `preferredName` TEXT, `lname` TEXT, `email` TEXT, `secondaryEmail` TEXT)");
        database.execSQL("CREATE TABLE IF NOT EXISTS `Person` (`phoneCell` TEXT, `phoneHome` TEXT, `checkinNote` TEXT, `uid` INTEGER NOT NULL, `preferredName` TEXT, `fname` TEXT, `lname` TEXT, `updated` INTEGER NOT NULL, `hasPicture` INTEGER NOT NULL, `fid` INTEGER NOT NULL, `relationship` TEXT, `address` TEXT, `city` TEXT, `state` TEXT, `zipcode` TEXT, PRIMARY KEY(`uid`))");
        database.execSQL("CREATE TABLE IF NOT EXISTS `group_person_join` (`userId` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, PRIMARY KEY(`userId`, `groupId`), FOREIGN KEY(`userId`) REFERENCES `Person`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`groupId`) REFERENCES `Group`(`gid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_group_person_join_userId` ON `group_person_join` (`userId`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_group_person_join_groupId` ON `group_person_join` (`groupId`)");
    }
}

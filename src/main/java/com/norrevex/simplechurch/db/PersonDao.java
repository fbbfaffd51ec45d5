/*
 * Room access to the Person table. Most list queries join Person through GroupPersonJoin to
 * groups, collapse the result to one row per family id with GROUP BY fid, and return
 * PersonListItemDatabaseView rows as LiveData, ordered by last name and then first name; the Admin
 * variants drop the group-id filter. The other methods load single rows or ids and insert, update
 * or delete Person entities, and upsert pairs an ignore-insert with an update.
 */
package com.norrevex.simplechurch.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import java.util.ArrayList;
import java.util.List;

@Dao
public abstract class PersonDao {
    @Query("SELECT uid FROM PERSON")
    public abstract List<Long> loadAllPersonUids();

    /**
     * The inner joins leave out anyone with no membership in a listed group. Because rows are
     * grouped by fid, amount counts group memberships across the whole family. Take two people
     * with fid 7, one in groups A and B and one in group A: they give one row with amount 3. The
     * remaining columns, groupName included, come from one row of that family, as SQLite allows
     * for columns outside an aggregate.
     */
    @Query("SELECT Person.uid, Person.hasPicture, Person.fname, Person.preferredName, Person.lname, Person.fid, COUNT(groups.name) as amount, groups.name as groupName  FROM Person "
            + "INNER JOIN GroupPersonJoin ON Person.uid = GroupPersonJoin.personId "
            + "INNER JOIN groups ON groups.gid = GroupPersonJoin.groupId AND groups.gid IN (:groupIds)"
            + "GROUP BY fid ORDER BY Person.lname ASC, Person.fname ASC")
    abstract public LiveData<List<PersonListItemDatabaseView>> loadAllPeopleInSelectedGroups(int[] groupIds);

    /**
     * Matches the search text as a substring of the first, last or preferred name, across
     * memberships in every group. A null search matches nothing, since concatenating null gives
     * null.
     */
    @Query("SELECT Person.uid, Person.hasPicture, Person.fname, Person.preferredName, Person.lname, Person.fid, COUNT(groups.name) as amount, groups.name as groupName FROM Person "
            + "INNER JOIN GroupPersonJoin ON Person.uid = GroupPersonJoin.personId "
            + "INNER JOIN groups ON groups.gid = GroupPersonJoin.groupId "
            + "WHERE (Person.fname LIKE '%' || :nameSearch || '%' OR Person.lname LIKE '%' || :nameSearch || '%' OR Person.preferredName LIKE '%' || :nameSearch || '%')"
            + "GROUP BY fid ORDER BY Person.lname ASC, Person.fname ASC")
    abstract public LiveData<List<PersonListItemDatabaseView>> loadAllPeopleInSelectedGroupsNameSearchAdmin(String nameSearch);

    @Query("SELECT Person.uid, Person.hasPicture, Person.fname, Person.preferredName, Person.lname, Person.fid, COUNT(groups.name) as amount, groups.name as groupName  FROM Person "
            + "INNER JOIN GroupPersonJoin ON Person.uid = GroupPersonJoin.personId "
            + "INNER JOIN groups ON groups.gid = GroupPersonJoin.groupId AND groups.gid IN (:groupIds)"
            + "WHERE (Person.fname LIKE '%' || :nameSearch || '%' OR Person.lname LIKE '%' || :nameSearch || '%' OR Person.preferredName LIKE '%' || :nameSearch || '%')"
            + "GROUP BY fid ORDER BY Person.lname ASC, Person.fname ASC")
    abstract public LiveData<List<PersonListItemDatabaseView>> loadAllPeopleInSelectedGroupsNameSearch(int[] groupIds, String nameSearch);

    /**
     * Both names must match: firstName is checked against fname or preferredName, and lastName
     * against lname. An empty lastName matches any non-null lname, so a first-name-only search
     * still returns rows.
     */
    @Query("SELECT Person.uid, Person.hasPicture, Person.fname, Person.preferredName, Person.lname, Person.fid, COUNT(groups.name) as amount, groups.name as groupName  FROM Person "
            + "INNER JOIN GroupPersonJoin ON Person.uid = GroupPersonJoin.personId "
            + "INNER JOIN groups ON groups.gid = GroupPersonJoin.groupId AND groups.gid IN (:groupIds)"
            + "WHERE (Person.fname LIKE '%' || :firstName || '%' OR Person.preferredName LIKE '%' || :firstName || '%') AND (Person.lname LIKE '%' || :lastName || '%')"
            + "GROUP BY fid ORDER BY Person.lname ASC, Person.fname ASC")
    abstract public LiveData<List<PersonListItemDatabaseView>> loadAllPeopleInSelectedGroupsNameSearchMultiParams(int[] groupIds, String firstName, String lastName);

    @Query("SELECT Person.uid, Person.hasPicture, Person.fname, Person.preferredName, Person.lname, Person.fid, COUNT(groups.name) as amount, groups.name as groupName  FROM Person "
            + "INNER JOIN GroupPersonJoin ON Person.uid = GroupPersonJoin.personId "
            + "INNER JOIN groups ON groups.gid = GroupPersonJoin.groupId "
            + "WHERE (Person.fname LIKE '%' || :firstName || '%' OR Person.preferredName LIKE '%' || :firstName || '%') AND (Person.lname LIKE '%' || :lastName || '%')"
            + "GROUP BY fid ORDER BY Person.lname ASC, Person.fname ASC")
    abstract public LiveData<List<PersonListItemDatabaseView>>loadAllPeopleInSelectedGroupsNameSearchMultiParamsAdmin(String firstName, String lastName);

    /**
     * Unfiltered form of the family list: everyone with at least one group membership, one row per
     * fid.
     */
    @Query("SELECT Person.uid, Person.hasPicture, Person.fname, Person.preferredName, Person.lname, Person.fid, COUNT(groups.name) as amount, groups.name as groupName FROM Person "
            + "INNER JOIN GroupPersonJoin ON Person.uid = GroupPersonJoin.personId "
            + "INNER JOIN groups ON groups.gid = GroupPersonJoin.groupId "
            + "GROUP BY fid ORDER BY Person.lname ASC, Person.fname ASC")
    abstract public LiveData<List<PersonListItemDatabaseView>> loadAllPeople();

    /**
     * Returns null when no row has this uid, and runs on the calling thread.
     */
    @Query("SELECT Person.* FROM Person WHERE Person.uid = :uid LIMIT 1")
    abstract public Person loadPersonById(long uid);

    @Query("DELETE FROM Person")
    abstract public void deleteAllPeople();

    @Delete
    abstract public void deletePeople(ArrayList<Person> people);

    /**
     * People whose uid is already stored are skipped, and their rows stay unchanged.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract public void insertPeople(ArrayList<Person> people);

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract public void insertAllPeople(Person... people);

    @Update
    abstract public void updateAllPeople(Person... people);

    /**
     * REPLACE overwrites an existing row with the same uid, whereas updatePerson below changes
     * nothing when the uid is not stored.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract public void insertPerson(Person person);

    @Update
    abstract public void updatePerson(Person person);

    // Inserts people that are new, then updates the ones that already exist.
    @Transaction
    public void upsert(Person... people) {
        insertAllPeople(people);
        updateAllPeople(people);
    }
}

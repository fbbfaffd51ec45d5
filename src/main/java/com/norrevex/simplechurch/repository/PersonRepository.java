/*
 * Declares person storage operations: observable LiveData queries for lists, plain synchronous
 * lookups for one person or all ids, and bulk or single writes.
 */
package com.norrevex.simplechurch.repository;

import androidx.lifecycle.LiveData;

import com.norrevex.simplechurch.db.Person;
import com.norrevex.simplechurch.db.PersonListItemDatabaseView;

import java.util.ArrayList;
import java.util.List;

public interface PersonRepository {

    LiveData<List<PersonListItemDatabaseView>> loadAllPeople();
    Person loadPersonById(long id);
    LiveData<List<PersonListItemDatabaseView>> loadAllPeopleInSelectedGroups(int[] groupIds);
    LiveData<List<PersonListItemDatabaseView>> loadAllPeopleInSelectedGroupsNameSearch(int[] groupIds, String searchString);
    /**
     * The Admin variants take no group ids, unlike their counterparts above, so their results are
     * not narrowed by a group id array.
     */
    LiveData<List<PersonListItemDatabaseView>> loadAllPeopleInSelectedGroupsNameSearchAdmin(String searchString);
    LiveData<List<PersonListItemDatabaseView>> loadAllPeopleInSelectedGroupsNameSearchMultiParams(int[] groupIds, String searchString, String searchString2);
    LiveData<List<PersonListItemDatabaseView>> loadAllPeopleInSelectedGroupsNameSearchMultiParamsAdmin(String searchString, String searchString2);
    /**
     * Returns all ids as a plain list, so implementations compute it synchronously.
     */
    List<Long> loadAllPersonUids();
    void insertPeople(ArrayList<Person> people);
    void insertAllPeople(Person... p);
    void updateAllPeople(Person... p);
    void upsert(Person... p);
    void deletePeople(ArrayList<Person> p);
    void deleteAllPeople();
    void updatePerson(Person p);
    void insertPerson(Person p);
}

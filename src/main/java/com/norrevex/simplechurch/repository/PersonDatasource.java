/*
 * Implements PersonRepository by forwarding each call to the injected PersonDao. The only added
 * behaviour is in loadAllPeople, which turns an IllegalStateException from the DAO into a
 * Crashlytics report plus an empty observable list. As a result, that caller gets an empty list
 * instead of the exception. Every other method lets DAO exceptions reach its caller.
 */
package com.norrevex.simplechurch.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.norrevex.simplechurch.db.Person;
import com.norrevex.simplechurch.db.PersonDao;
import com.norrevex.simplechurch.db.PersonListItemDatabaseView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class PersonDatasource implements PersonRepository{

    /**
     * Assigned once by the injecting constructor and read by every method.
     */
    private PersonDao personDao;

    @Inject
    public PersonDatasource(PersonDao personDao) {
        this.personDao = personDao;
    }

    @Override
    public LiveData<List<PersonListItemDatabaseView>> loadAllPeople() {
        // Only IllegalStateException is caught; other runtime exceptions from the DAO propagate.
        try
        {
            return personDao.loadAllPeople();
        }
        catch(java.lang.IllegalStateException ex)
        {
            //crashlytics logging
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            // Reports the exception to Crashlytics without rethrowing, so the failure shows up
            // only in crash reports.
            crashlytics.recordException(ex);

            //return an empty set of data
            MutableLiveData<List<PersonListItemDatabaseView>> personDatabaseViews = new MutableLiveData<List<PersonListItemDatabaseView>>();
            List<PersonListItemDatabaseView> emptyList = new ArrayList<PersonListItemDatabaseView>();
            // setValue delivers the empty list immediately but must run on the main thread. Off
            // the main thread LiveData throws IllegalStateException, and that exception is not
            // caught here.
            personDatabaseViews.setValue(emptyList);

            return personDatabaseViews;
        }
    }

    @Override
    public Person loadPersonById(long uid) {
        return personDao.loadPersonById(uid);
    }

    @Override
    public LiveData<List<PersonListItemDatabaseView>> loadAllPeopleInSelectedGroups(int[] groupIds){
        return personDao.loadAllPeopleInSelectedGroups(groupIds);
    }

    /**
     * The search string is passed unchanged, so any wildcard or case handling happens in the DAO
     * query.
     */
    @Override
    public LiveData<List<PersonListItemDatabaseView>> loadAllPeopleInSelectedGroupsNameSearch(int[] groupIds, String searchString) {
        return personDao.loadAllPeopleInSelectedGroupsNameSearch(groupIds, searchString);
    }

    @Override
    public LiveData<List<PersonListItemDatabaseView>> loadAllPeopleInSelectedGroupsNameSearchAdmin(String searchString) {
        return personDao.loadAllPeopleInSelectedGroupsNameSearchAdmin(searchString);
    }

    /**
     * The ids and both search strings go to one DAO query, which decides how they combine.
     */
    @Override
    public LiveData<List<PersonListItemDatabaseView>> loadAllPeopleInSelectedGroupsNameSearchMultiParams(int[] groupIds, String searchString, String searchString2) {
        return personDao.loadAllPeopleInSelectedGroupsNameSearchMultiParams(groupIds, searchString, searchString2);
    }

    @Override
    public LiveData<List<PersonListItemDatabaseView>> loadAllPeopleInSelectedGroupsNameSearchMultiParamsAdmin(String searchString, String searchString2) {
        return personDao.loadAllPeopleInSelectedGroupsNameSearchMultiParamsAdmin(searchString, searchString2);
    }

    @Override
    public List<Long> loadAllPersonUids() {
        return personDao.loadAllPersonUids();
    }

    @Override
    public void insertPeople(ArrayList<Person> people) {
        personDao.insertPeople(people);
    }

    @Override
    public void insertAllPeople(Person... people) {
        personDao.insertAllPeople(people);
    }

    @Override
    public void updateAllPeople(Person... people) {
        personDao.updateAllPeople(people);
    }

    @Override
    public void upsert(Person... people) {
        personDao.upsert(people);
    }

    @Override
    public void deletePeople(ArrayList<Person> people) {
        personDao.deletePeople(people);
    }

    @Override
    public void deleteAllPeople() {
        personDao.deleteAllPeople();
    }

    @Override
    public void updatePerson(Person p) {
        personDao.updatePerson(p);
    }

    @Override
    public void insertPerson(Person person) { personDao.insertPerson(person); }
}

/*
 * Builds PersonDatasource for the dependency graph. create stores a PersonDao provider, and each
 * get resolves it and constructs a new PersonDatasource, so this factory never shares instances.
 */
package com.norrevex.simplechurch.repository;

import com.norrevex.simplechurch.db.PersonDao;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PersonDatasource_Factory implements Factory<PersonDatasource> {
  private final Provider<PersonDao> personDaoProvider;

  private PersonDatasource_Factory(Provider<PersonDao> personDaoProvider) {
    this.personDaoProvider = personDaoProvider;
  }

  @Override
  public PersonDatasource get() {
    return newInstance(personDaoProvider.get());
  }

  public static PersonDatasource_Factory create(Provider<PersonDao> personDaoProvider) {
    return new PersonDatasource_Factory(personDaoProvider);
  }

  /**
   * Static constructor path for a DAO already in hand.
   */
  public static PersonDatasource newInstance(PersonDao personDao) {
    return new PersonDatasource(personDao);
  }
}

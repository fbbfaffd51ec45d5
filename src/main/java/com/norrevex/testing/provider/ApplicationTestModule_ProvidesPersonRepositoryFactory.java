/*
 * Supplies a PersonRepository by handing a PersonDao, pulled from its provider at call time, to
 * the test module's providesPersonRepository. It keeps no instance, so each get builds through the
 * module again.
 */
package com.norrevex.testing.provider;

import com.norrevex.simplechurch.db.PersonDao;
import com.norrevex.simplechurch.repository.PersonRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationTestModule_ProvidesPersonRepositoryFactory implements Factory<PersonRepository> {
  private final ApplicationTestModule module;

  private final Provider<PersonDao> personDaoProvider;

  private ApplicationTestModule_ProvidesPersonRepositoryFactory(ApplicationTestModule module,
      Provider<PersonDao> personDaoProvider) {
    this.module = module;
    this.personDaoProvider = personDaoProvider;
  }

  @Override
  public PersonRepository get() {
    // The DAO provider runs first, so any failure there surfaces before the module method is
    // reached.
    return providesPersonRepository(module, personDaoProvider.get());
  }

  public static ApplicationTestModule_ProvidesPersonRepositoryFactory create(
      ApplicationTestModule module, Provider<PersonDao> personDaoProvider) {
    return new ApplicationTestModule_ProvidesPersonRepositoryFactory(module, personDaoProvider);
  }

  public static PersonRepository providesPersonRepository(ApplicationTestModule instance,
      PersonDao personDao) {
    // checkNotNullFromProvides throws when the module returns null, so callers of get never
    // receive a null repository.
    return Preconditions.checkNotNullFromProvides(instance.providesPersonRepository(personDao));
  }
}

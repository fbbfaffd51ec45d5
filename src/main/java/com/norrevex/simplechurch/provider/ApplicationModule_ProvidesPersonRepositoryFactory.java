/*
 * Adapts ApplicationModule.providesPersonRepository to Dagger's Factory. get() takes a PersonDao
 * from its provider and has the module wrap it in a new PersonDatasource. checkNotNullFromProvides
 * throws if the module returns null.
 */
package com.norrevex.simplechurch.provider;

import com.norrevex.simplechurch.db.PersonDao;
import com.norrevex.simplechurch.repository.PersonRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvidesPersonRepositoryFactory implements Factory<PersonRepository> {
  private final ApplicationModule module;

  private final Provider<PersonDao> personDaoProvider;

  private ApplicationModule_ProvidesPersonRepositoryFactory(ApplicationModule module,
      Provider<PersonDao> personDaoProvider) {
    this.module = module;
    this.personDaoProvider = personDaoProvider;
  }

  @Override
  public PersonRepository get() {
    // Repeated calls create separate repositories; this factory keeps no instance between calls.
    return providesPersonRepository(module, personDaoProvider.get());
  }

  public static ApplicationModule_ProvidesPersonRepositoryFactory create(ApplicationModule module,
      Provider<PersonDao> personDaoProvider) {
    return new ApplicationModule_ProvidesPersonRepositoryFactory(module, personDaoProvider);
  }

  public static PersonRepository providesPersonRepository(ApplicationModule instance,
      PersonDao personDao) {
    return Preconditions.checkNotNullFromProvides(instance.providesPersonRepository(personDao));
  }
}

/*
 * Supplies a PersonDao by passing an AppDatabase, taken from another provider, to the test
 * module's providesPersonDao. A factory can be built through create, or the module can be called
 * directly through the static providesPersonDao; both paths reject a null result.
 */
package com.norrevex.testing.provider;

import com.norrevex.simplechurch.db.AppDatabase;
import com.norrevex.simplechurch.db.PersonDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationTestModule_ProvidesPersonDaoFactory implements Factory<PersonDao> {
  private final ApplicationTestModule module;

  private final Provider<AppDatabase> appDatabaseProvider;

  private ApplicationTestModule_ProvidesPersonDaoFactory(ApplicationTestModule module,
      Provider<AppDatabase> appDatabaseProvider) {
    this.module = module;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public PersonDao get() {
    // The database provider is queried on every get call, so whether the same AppDatabase is
    // reused depends on that provider.
    return providesPersonDao(module, appDatabaseProvider.get());
  }

  public static ApplicationTestModule_ProvidesPersonDaoFactory create(ApplicationTestModule module,
      Provider<AppDatabase> appDatabaseProvider) {
    return new ApplicationTestModule_ProvidesPersonDaoFactory(module, appDatabaseProvider);
  }

  public static PersonDao providesPersonDao(ApplicationTestModule instance,
      AppDatabase appDatabase) {
    return Preconditions.checkNotNullFromProvides(instance.providesPersonDao(appDatabase));
  }
}

/*
 * Adapts ApplicationModule.providesPersonDao to Dagger's Factory. Each get() pulls the database
 * from its provider and asks the module for the person DAO from it. checkNotNullFromProvides
 * throws if the module returns null.
 */
package com.norrevex.simplechurch.provider;

import com.norrevex.simplechurch.db.AppDatabase;
import com.norrevex.simplechurch.db.PersonDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvidesPersonDaoFactory implements Factory<PersonDao> {
  private final ApplicationModule module;

  private final Provider<AppDatabase> appDatabaseProvider;

  private ApplicationModule_ProvidesPersonDaoFactory(ApplicationModule module,
      Provider<AppDatabase> appDatabaseProvider) {
    this.module = module;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public PersonDao get() {
    // The database provider is resolved before the module call, so the DAO always matches the
    // database that provider yields.
    return providesPersonDao(module, appDatabaseProvider.get());
  }

  public static ApplicationModule_ProvidesPersonDaoFactory create(ApplicationModule module,
      Provider<AppDatabase> appDatabaseProvider) {
    return new ApplicationModule_ProvidesPersonDaoFactory(module, appDatabaseProvider);
  }

  public static PersonDao providesPersonDao(ApplicationModule instance, AppDatabase appDatabase) {
    return Preconditions.checkNotNullFromProvides(instance.providesPersonDao(appDatabase));
  }
}

/*
 * Adapts ApplicationModule.providesGroupDao to Dagger's Factory. get() first takes the database
 * from its provider, then asks the module for the DAO from that database. checkNotNullFromProvides
 * throws if the module returns null.
 */
package com.norrevex.simplechurch.provider;

import com.norrevex.simplechurch.db.AppDatabase;
import com.norrevex.simplechurch.db.GroupDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvidesGroupDaoFactory implements Factory<GroupDao> {
  private final ApplicationModule module;

  private final Provider<AppDatabase> appDatabaseProvider;

  private ApplicationModule_ProvidesGroupDaoFactory(ApplicationModule module,
      Provider<AppDatabase> appDatabaseProvider) {
    this.module = module;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public GroupDao get() {
    // The database is fetched on each call, so a DAO always comes from whatever instance the
    // database provider currently gives, which in this module is the single stored one.
    return providesGroupDao(module, appDatabaseProvider.get());
  }

  public static ApplicationModule_ProvidesGroupDaoFactory create(ApplicationModule module,
      Provider<AppDatabase> appDatabaseProvider) {
    return new ApplicationModule_ProvidesGroupDaoFactory(module, appDatabaseProvider);
  }

  public static GroupDao providesGroupDao(ApplicationModule instance,
      AppDatabase appDatabase) {
    return Preconditions.checkNotNullFromProvides(instance.providesGroupDao(appDatabase));
  }
}

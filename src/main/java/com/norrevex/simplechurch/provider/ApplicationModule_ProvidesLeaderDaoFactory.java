/*
 * Adapts ApplicationModule.providesLeaderDao to Dagger's Factory. Each get() fetches the database
 * from its provider and asks the module for the leader DAO from it. checkNotNullFromProvides
 * throws if the module returns null.
 */
package com.norrevex.simplechurch.provider;

import com.norrevex.simplechurch.db.AppDatabase;
import com.norrevex.simplechurch.db.LeaderDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvidesLeaderDaoFactory implements Factory<LeaderDao> {
  private final ApplicationModule module;

  private final Provider<AppDatabase> appDatabaseProvider;

  private ApplicationModule_ProvidesLeaderDaoFactory(ApplicationModule module,
      Provider<AppDatabase> appDatabaseProvider) {
    this.module = module;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public LeaderDao get() {
    // The DAO is derived from the provided database on every call; this factory does no caching.
    return providesLeaderDao(module, appDatabaseProvider.get());
  }

  public static ApplicationModule_ProvidesLeaderDaoFactory create(ApplicationModule module,
      Provider<AppDatabase> appDatabaseProvider) {
    return new ApplicationModule_ProvidesLeaderDaoFactory(module, appDatabaseProvider);
  }

  public static LeaderDao providesLeaderDao(ApplicationModule instance, AppDatabase appDatabase) {
    return Preconditions.checkNotNullFromProvides(instance.providesLeaderDao(appDatabase));
  }
}

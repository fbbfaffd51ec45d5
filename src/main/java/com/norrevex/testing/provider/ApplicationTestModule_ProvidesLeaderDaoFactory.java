/*
 * Dagger Factory for LeaderDao: get resolves an AppDatabase from its provider and passes it to the
 * module's providesLeaderDao. The factory caches nothing, so how often the DAO is rebuilt is
 * decided by whoever holds this factory.
 */
package com.norrevex.testing.provider;

import com.norrevex.simplechurch.db.AppDatabase;
import com.norrevex.simplechurch.db.LeaderDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationTestModule_ProvidesLeaderDaoFactory implements Factory<LeaderDao> {
  private final ApplicationTestModule module;

  private final Provider<AppDatabase> appDatabaseProvider;

  private ApplicationTestModule_ProvidesLeaderDaoFactory(ApplicationTestModule module,
      Provider<AppDatabase> appDatabaseProvider) {
    this.module = module;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public LeaderDao get() {
    return providesLeaderDao(module, appDatabaseProvider.get());
  }

  public static ApplicationTestModule_ProvidesLeaderDaoFactory create(ApplicationTestModule module,
      Provider<AppDatabase> appDatabaseProvider) {
    return new ApplicationTestModule_ProvidesLeaderDaoFactory(module, appDatabaseProvider);
  }

  public static LeaderDao providesLeaderDao(ApplicationTestModule instance,
      AppDatabase appDatabase) {
    // checkNotNullFromProvides throws NullPointerException if the module yields a null DAO.
    return Preconditions.checkNotNullFromProvides(instance.providesLeaderDao(appDatabase));
  }
}

/*
 * Dagger Factory for GroupPersonJoinDao: each get asks the AppDatabase provider for a database and
 * hands it to the module's providesGroupPersonJoinDao. The factory holds only the module and that
 * provider, so any sharing of the database is decided upstream.
 */
package com.norrevex.testing.provider;

import com.norrevex.simplechurch.db.AppDatabase;
import com.norrevex.simplechurch.db.GroupPersonJoinDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationTestModule_ProvidesGroupPersonJoinDaoFactory implements Factory<GroupPersonJoinDao> {
  private final ApplicationTestModule module;

  private final Provider<AppDatabase> appDatabaseProvider;

  private ApplicationTestModule_ProvidesGroupPersonJoinDaoFactory(ApplicationTestModule module,
      Provider<AppDatabase> appDatabaseProvider) {
    this.module = module;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public GroupPersonJoinDao get() {
    return providesGroupPersonJoinDao(module, appDatabaseProvider.get());
  }

  public static ApplicationTestModule_ProvidesGroupPersonJoinDaoFactory create(
      ApplicationTestModule module, Provider<AppDatabase> appDatabaseProvider) {
    return new ApplicationTestModule_ProvidesGroupPersonJoinDaoFactory(module, appDatabaseProvider);
  }

  public static GroupPersonJoinDao providesGroupPersonJoinDao(ApplicationTestModule instance,
      AppDatabase appDatabase) {
    // checkNotNullFromProvides turns a null DAO into a NullPointerException at the point of
    // injection.
    return Preconditions.checkNotNullFromProvides(instance.providesGroupPersonJoinDao(appDatabase));
  }
}

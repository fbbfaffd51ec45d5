/*
 * Adapts ApplicationModule.providesGroupPersonJoinDao to Dagger's Factory. On each get() the
 * database is pulled from its provider and passed to the module, which returns the join DAO from
 * that database. checkNotNullFromProvides throws if the module hands back null.
 */
package com.norrevex.simplechurch.provider;

import com.norrevex.simplechurch.db.AppDatabase;
import com.norrevex.simplechurch.db.GroupPersonJoinDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvidesGroupPersonJoinDaoFactory implements Factory<GroupPersonJoinDao> {
  private final ApplicationModule module;

  private final Provider<AppDatabase> appDatabaseProvider;

  private ApplicationModule_ProvidesGroupPersonJoinDaoFactory(ApplicationModule module,
      Provider<AppDatabase> appDatabaseProvider) {
    this.module = module;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public GroupPersonJoinDao get() {
    // Resolving the database provider first means building this DAO may trigger creation of the
    // database binding if it has not been requested yet.
    return providesGroupPersonJoinDao(module, appDatabaseProvider.get());
  }

  public static ApplicationModule_ProvidesGroupPersonJoinDaoFactory create(ApplicationModule module,
      Provider<AppDatabase> appDatabaseProvider) {
    return new ApplicationModule_ProvidesGroupPersonJoinDaoFactory(module, appDatabaseProvider);
  }

  public static GroupPersonJoinDao providesGroupPersonJoinDao(ApplicationModule instance,
      AppDatabase appDatabase) {
    return Preconditions.checkNotNullFromProvides(instance.providesGroupPersonJoinDao(appDatabase));
  }
}

/*
 * Dagger Factory for GroupDao: get first resolves an AppDatabase from its provider, then passes it
 * to the module's providesGroupDao. Nothing is cached here, so each get repeats both steps;
 * whether the DAOs share one database depends on that provider.
 */
package com.norrevex.testing.provider;

import com.norrevex.simplechurch.db.AppDatabase;
import com.norrevex.simplechurch.db.GroupDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationTestModule_ProvidesGroupDaoFactory implements Factory<GroupDao> {
  private final ApplicationTestModule module;

  private final Provider<AppDatabase> appDatabaseProvider;

  private ApplicationTestModule_ProvidesGroupDaoFactory(ApplicationTestModule module,
      Provider<AppDatabase> appDatabaseProvider) {
    this.module = module;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public GroupDao get() {
    return providesGroupDao(module, appDatabaseProvider.get());
  }

  public static ApplicationTestModule_ProvidesGroupDaoFactory create(ApplicationTestModule module,
      Provider<AppDatabase> appDatabaseProvider) {
    return new ApplicationTestModule_ProvidesGroupDaoFactory(module, appDatabaseProvider);
  }

  public static GroupDao providesGroupDao(ApplicationTestModule instance,
      AppDatabase appDatabase) {
    // A null DAO from the module throws NullPointerException here rather than being injected.
    return Preconditions.checkNotNullFromProvides(instance.providesGroupDao(appDatabase));
  }
}

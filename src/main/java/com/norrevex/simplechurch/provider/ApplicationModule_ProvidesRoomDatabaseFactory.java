/*
 * Adapts ApplicationModule.providesRoomDatabase to Dagger's Factory. get() returns the database
 * the module built in its constructor, so each call yields that same object.
 * checkNotNullFromProvides throws if it is null.
 */
package com.norrevex.simplechurch.provider;

import com.norrevex.simplechurch.db.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvidesRoomDatabaseFactory implements Factory<AppDatabase> {
  private final ApplicationModule module;

  private ApplicationModule_ProvidesRoomDatabaseFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public AppDatabase get() {
    return providesRoomDatabase(module);
  }

  public static ApplicationModule_ProvidesRoomDatabaseFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvidesRoomDatabaseFactory(module);
  }

  public static AppDatabase providesRoomDatabase(ApplicationModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providesRoomDatabase());
  }
}

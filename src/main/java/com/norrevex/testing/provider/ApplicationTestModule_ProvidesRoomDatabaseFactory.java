/*
 * Supplies the test module's AppDatabase; it needs no other provider, so get just forwards to the
 * module and rejects a null result.
 */
package com.norrevex.testing.provider;

import com.norrevex.simplechurch.db.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationTestModule_ProvidesRoomDatabaseFactory implements Factory<AppDatabase> {
  private final ApplicationTestModule module;

  private ApplicationTestModule_ProvidesRoomDatabaseFactory(ApplicationTestModule module) {
    this.module = module;
  }

  @Override
  public AppDatabase get() {
    // There is no caching here: each get calls the module method again, so single-instance
    // behaviour must come from elsewhere.
    return providesRoomDatabase(module);
  }

  public static ApplicationTestModule_ProvidesRoomDatabaseFactory create(
      ApplicationTestModule module) {
    return new ApplicationTestModule_ProvidesRoomDatabaseFactory(module);
  }

  public static AppDatabase providesRoomDatabase(ApplicationTestModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providesRoomDatabase());
  }
}

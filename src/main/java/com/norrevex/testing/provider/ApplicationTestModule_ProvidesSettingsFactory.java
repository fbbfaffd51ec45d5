/*
 * Hands out the Settings built by the test module's providesSettings, throwing instead of
 * returning null.
 */
package com.norrevex.testing.provider;

import com.norrevex.simplechurch.service.Settings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationTestModule_ProvidesSettingsFactory implements Factory<Settings> {
  private final ApplicationTestModule module;

  private ApplicationTestModule_ProvidesSettingsFactory(ApplicationTestModule module) {
    this.module = module;
  }

  @Override
  public Settings get() {
    // Each call goes back to the module; this factory stores no Settings of its own.
    return providesSettings(module);
  }

  public static ApplicationTestModule_ProvidesSettingsFactory create(ApplicationTestModule module) {
    return new ApplicationTestModule_ProvidesSettingsFactory(module);
  }

  public static Settings providesSettings(ApplicationTestModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providesSettings());
  }
}

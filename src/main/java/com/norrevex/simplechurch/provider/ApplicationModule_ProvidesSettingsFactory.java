/*
 * Supplies Settings by asking the held ApplicationModule for it on each get call. The static
 * providesSettings lets callers use the same path without building a factory.
 */
package com.norrevex.simplechurch.provider;

import com.norrevex.simplechurch.service.Settings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvidesSettingsFactory implements Factory<Settings> {
  private final ApplicationModule module;

  private ApplicationModule_ProvidesSettingsFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Settings get() {
    return providesSettings(module);
  }

  public static ApplicationModule_ProvidesSettingsFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvidesSettingsFactory(module);
  }

  public static Settings providesSettings(ApplicationModule instance) {
    // checkNotNullFromProvides throws if the module returns null, so a null Settings never reaches
    // a consumer.
    return Preconditions.checkNotNullFromProvides(instance.providesSettings());
  }
}

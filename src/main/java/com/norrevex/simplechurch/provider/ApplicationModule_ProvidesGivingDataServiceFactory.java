/*
 * Adapts ApplicationModule.providesGivingDataService to Dagger's Factory. Each get() calls the
 * module method again, and checkNotNullFromProvides throws if the module returns null. The module
 * builds a new GivingDataService per call, so each get() yields a separate instance.
 */
package com.norrevex.simplechurch.provider;

import com.norrevex.giving.service.GivingDataService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvidesGivingDataServiceFactory implements Factory<GivingDataService> {
  private final ApplicationModule module;

  private ApplicationModule_ProvidesGivingDataServiceFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public GivingDataService get() {
    return providesGivingDataService(module);
  }

  public static ApplicationModule_ProvidesGivingDataServiceFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvidesGivingDataServiceFactory(module);
  }

  public static GivingDataService providesGivingDataService(ApplicationModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providesGivingDataService());
  }
}

/*
 * Dagger Factory that yields a GivingDataService from the held module's providesGivingDataService.
 * Instances come only from create; get and the public static helper both end in the same module
 * call.
 */
package com.norrevex.testing.provider;

import com.norrevex.giving.service.GivingDataService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationTestModule_ProvidesGivingDataServiceFactory implements Factory<GivingDataService> {
  private final ApplicationTestModule module;

  private ApplicationTestModule_ProvidesGivingDataServiceFactory(ApplicationTestModule module) {
    this.module = module;
  }

  @Override
  public GivingDataService get() {
    return providesGivingDataService(module);
  }

  public static ApplicationTestModule_ProvidesGivingDataServiceFactory create(
      ApplicationTestModule module) {
    return new ApplicationTestModule_ProvidesGivingDataServiceFactory(module);
  }

  public static GivingDataService providesGivingDataService(ApplicationTestModule instance) {
    // A null from the module throws NullPointerException here rather than being injected.
    return Preconditions.checkNotNullFromProvides(instance.providesGivingDataService());
  }
}

/*
 * Dagger Factory that yields a DataService by calling providesCrmDataService on the module it
 * holds. create is the only way to build one, and get delegates to the public static helper, which
 * needs no factory instance.
 */
package com.norrevex.testing.provider;

import com.norrevex.simplechurch.service.DataService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationTestModule_ProvidesCrmDataServiceFactory implements Factory<DataService> {
  private final ApplicationTestModule module;

  private ApplicationTestModule_ProvidesCrmDataServiceFactory(ApplicationTestModule module) {
    this.module = module;
  }

  @Override
  public DataService get() {
    return providesCrmDataService(module);
  }

  public static ApplicationTestModule_ProvidesCrmDataServiceFactory create(
      ApplicationTestModule module) {
    return new ApplicationTestModule_ProvidesCrmDataServiceFactory(module);
  }

  public static DataService providesCrmDataService(ApplicationTestModule instance) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(instance.providesCrmDataService());
  }
}

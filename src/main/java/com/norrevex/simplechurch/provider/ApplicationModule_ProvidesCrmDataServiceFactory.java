/*
 * Adapts ApplicationModule.providesCrmDataService to Dagger's Factory. get() calls the module
 * method on every call, and checkNotNullFromProvides throws if that method returns null. Because
 * the module method constructs a new DataService each time, each get() yields a distinct object.
 */
package com.norrevex.simplechurch.provider;

import com.norrevex.simplechurch.service.DataService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvidesCrmDataServiceFactory implements Factory<DataService> {
  private final ApplicationModule module;

  private ApplicationModule_ProvidesCrmDataServiceFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public DataService get() {
    return providesCrmDataService(module);
  }

  public static ApplicationModule_ProvidesCrmDataServiceFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvidesCrmDataServiceFactory(module);
  }

  public static DataService providesCrmDataService(ApplicationModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providesCrmDataService());
  }
}

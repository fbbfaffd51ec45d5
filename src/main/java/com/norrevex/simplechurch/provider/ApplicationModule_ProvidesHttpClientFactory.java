/*
 * Adapts ApplicationModule.providesHttpClient to Dagger's Factory. get() calls the module, which
 * builds a new client with 90-second connect and read timeouts, and checkNotNullFromProvides
 * throws if the result is null.
 */
package com.norrevex.simplechurch.provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class ApplicationModule_ProvidesHttpClientFactory implements Factory<OkHttpClient> {
  private final ApplicationModule module;

  private ApplicationModule_ProvidesHttpClientFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    return providesHttpClient(module);
  }

  public static ApplicationModule_ProvidesHttpClientFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvidesHttpClientFactory(module);
  }

  public static OkHttpClient providesHttpClient(ApplicationModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providesHttpClient());
  }
}

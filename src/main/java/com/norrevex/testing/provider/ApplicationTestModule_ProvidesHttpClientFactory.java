/*
 * Dagger Factory for the OkHttpClient binding. Each get invokes providesHttpClient again, which
 * builds a new client and rereads mockRoutes; the factory keeps no instance of its own.
 */
package com.norrevex.testing.provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class ApplicationTestModule_ProvidesHttpClientFactory implements Factory<OkHttpClient> {
  private final ApplicationTestModule module;

  private ApplicationTestModule_ProvidesHttpClientFactory(ApplicationTestModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    return providesHttpClient(module);
  }

  public static ApplicationTestModule_ProvidesHttpClientFactory create(
      ApplicationTestModule module) {
    return new ApplicationTestModule_ProvidesHttpClientFactory(module);
  }

  public static OkHttpClient providesHttpClient(ApplicationTestModule instance) {
    // A null client from the module throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.providesHttpClient());
  }
}

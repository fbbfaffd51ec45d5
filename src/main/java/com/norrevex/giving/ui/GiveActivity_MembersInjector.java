/*
 * Sets GiveActivity's injected givingService field from a provider. create wraps the provider, and
 * injectMembers asks it for an instance on each call.
 */
package com.norrevex.giving.ui;

import com.norrevex.giving.service.GivingDataService;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class GiveActivity_MembersInjector implements MembersInjector<GiveActivity> {
  private final Provider<GivingDataService> givingServiceProvider;

  private GiveActivity_MembersInjector(Provider<GivingDataService> givingServiceProvider) {
    this.givingServiceProvider = givingServiceProvider;
  }

  @Override
  public void injectMembers(GiveActivity instance) {
    injectGivingService(instance, givingServiceProvider.get());
  }

  public static MembersInjector<GiveActivity> create(
      Provider<GivingDataService> givingServiceProvider) {
    return new GiveActivity_MembersInjector(givingServiceProvider);
  }

  /**
   * Writes the package-private field directly, so this class must stay in GiveActivity's package.
   */
  public static void injectGivingService(
      GiveActivity instance, GivingDataService givingService) {
    instance.givingService = givingService;
  }
}

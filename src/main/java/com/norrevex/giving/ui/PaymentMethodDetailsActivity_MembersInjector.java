/*
 * A Dagger members injector for PaymentMethodDetailsActivity. It sets the single injected
 * givingService field from its Provider. A static helper writes the package-visible field
 * directly, so the field must stay non-private and in this package.
 */
package com.norrevex.giving.ui;

import com.norrevex.giving.service.GivingDataService;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class PaymentMethodDetailsActivity_MembersInjector
    implements MembersInjector<PaymentMethodDetailsActivity> {
  private final Provider<GivingDataService> givingServiceProvider;

  /**
   * Private, so instances come only from create.
   */
  private PaymentMethodDetailsActivity_MembersInjector(
      Provider<GivingDataService> givingServiceProvider) {
    this.givingServiceProvider = givingServiceProvider;
  }

  @Override
  public void injectMembers(PaymentMethodDetailsActivity instance) {
    // Takes one value from the provider on each injection.
    injectGivingService(instance, givingServiceProvider.get());
  }

  public static MembersInjector<PaymentMethodDetailsActivity> create(
      Provider<GivingDataService> givingServiceProvider) {
    return new PaymentMethodDetailsActivity_MembersInjector(givingServiceProvider);
  }

  public static void injectGivingService(
      PaymentMethodDetailsActivity instance, GivingDataService givingService) {
    instance.givingService = givingService;
  }
}

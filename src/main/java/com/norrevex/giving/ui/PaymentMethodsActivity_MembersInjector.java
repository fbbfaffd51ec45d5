/*
 * Puts a GivingDataService into PaymentMethodsActivity's package-private givingService field.
 * create wraps the provider. injectMembers asks that provider for an instance on each call and
 * passes it to the static injectGivingService, which can also be called directly with an instance
 * already in hand.
 */
package com.norrevex.giving.ui;

import com.norrevex.giving.service.GivingDataService;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class PaymentMethodsActivity_MembersInjector
        implements MembersInjector<PaymentMethodsActivity> {
    private final Provider<GivingDataService> givingServiceProvider;

    private PaymentMethodsActivity_MembersInjector(
            Provider<GivingDataService> givingServiceProvider) {
        this.givingServiceProvider = givingServiceProvider;
    }

    public static MembersInjector<PaymentMethodsActivity> create(
            Provider<GivingDataService> givingServiceProvider) {
        return new PaymentMethodsActivity_MembersInjector(givingServiceProvider);
    }


    @Override
    public void injectMembers(PaymentMethodsActivity instance) {
        injectGivingService(instance, givingServiceProvider.get());
    }

    public static void injectGivingService(
            PaymentMethodsActivity instance, GivingDataService givingService) {
        instance.givingService = givingService;
    }
}

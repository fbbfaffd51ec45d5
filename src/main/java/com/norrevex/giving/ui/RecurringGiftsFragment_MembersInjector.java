/*
 * Puts a GivingDataService into RecurringGiftsFragment's package-private givingService field.
 * create wraps the provider. injectMembers fetches an instance from it each time and assigns it
 * through the static injectGivingService, which also accepts an instance already in hand for
 * direct assignment.
 */
package com.norrevex.giving.ui;

import com.norrevex.giving.service.GivingDataService;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class RecurringGiftsFragment_MembersInjector
        implements MembersInjector<RecurringGiftsFragment> {
    private final Provider<GivingDataService> givingServiceProvider;

    private RecurringGiftsFragment_MembersInjector(
            Provider<GivingDataService> givingServiceProvider) {
        this.givingServiceProvider = givingServiceProvider;
    }

    public static MembersInjector<RecurringGiftsFragment> create(
            Provider<GivingDataService> givingServiceProvider) {
        return new RecurringGiftsFragment_MembersInjector(givingServiceProvider);
    }


    @Override
    public void injectMembers(RecurringGiftsFragment instance) {
        injectGivingService(instance, givingServiceProvider.get());
    }

    public static void injectGivingService(
            RecurringGiftsFragment instance, GivingDataService givingService) {
        instance.givingService = givingService;
    }
}

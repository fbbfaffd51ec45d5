/*
 * Fills three package-private fields of a SummaryFragment instance, givingService, dataService and
 * settings, each from its own provider. create bundles the three providers into one injector.
 * injectMembers takes one instance from each provider per call and assigns it through the matching
 * static inject method. Each inject method can also be called on its own to set a single field
 * with an instance already in hand.
 */
package com.norrevex.giving.ui;

import com.norrevex.giving.service.GivingDataService;
import com.norrevex.simplechurch.service.DataService;
import com.norrevex.simplechurch.service.Settings;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class SummaryFragment_MembersInjector implements MembersInjector<SummaryFragment> {
    private final Provider<GivingDataService> givingServiceProvider;
    private final Provider<DataService> dataServiceProvider;
    private final Provider<Settings> settingsProvider;

    private SummaryFragment_MembersInjector(
            Provider<GivingDataService> givingServiceProvider,
            Provider<DataService> dataServiceProvider,
            Provider<Settings> settingsProvider) {
        this.givingServiceProvider = givingServiceProvider;
        this.dataServiceProvider = dataServiceProvider;
        this.settingsProvider = settingsProvider;
    }

    public static MembersInjector<SummaryFragment> create(
            Provider<GivingDataService> givingServiceProvider,
            Provider<DataService> dataServiceProvider,
            Provider<Settings> settingsProvider) {
        return new SummaryFragment_MembersInjector(
                givingServiceProvider, dataServiceProvider, settingsProvider);
    }


    /**
     * The fields are set in the order giving service, data service, settings. Each provider's get
     * runs once per injectMembers call, so the instance receives whatever each provider supplies
     * at that moment.
     */
    @Override
    public void injectMembers(SummaryFragment instance) {
        injectGivingService(instance, givingServiceProvider.get());
        injectDataService(instance, dataServiceProvider.get());
        injectSettings(instance, settingsProvider.get());
    }

    public static void injectGivingService(
            SummaryFragment instance, GivingDataService givingService) {
        instance.givingService = givingService;
    }

    public static void injectDataService(
            SummaryFragment instance, DataService dataService) {
        instance.dataService = dataService;
    }

    public static void injectSettings(
            SummaryFragment instance, Settings settings) {
        instance.settings = settings;
    }
}

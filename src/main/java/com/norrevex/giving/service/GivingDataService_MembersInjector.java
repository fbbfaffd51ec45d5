/*
 * Sets the client and settings fields of a GivingDataService from two providers. injectMembers
 * asks each provider for a value at the moment it runs, while the static inject methods each
 * assign one field directly. Instances come only from create, because the constructor is private.
 */
package com.norrevex.giving.service;

import com.norrevex.simplechurch.service.Settings;

import dagger.MembersInjector;
import dagger.internal.Provider;

import okhttp3.OkHttpClient;

public final class GivingDataService_MembersInjector implements MembersInjector<GivingDataService> {
    private final Provider<OkHttpClient> clientProvider;
    private final Provider<Settings> settingsProvider;

    private GivingDataService_MembersInjector(
            Provider<OkHttpClient> clientProvider, Provider<Settings> settingsProvider) {
        this.clientProvider = clientProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public void injectMembers(GivingDataService instance) {
        // The client is assigned before settings, and each call takes fresh values from the
        // providers.
        injectClient(instance, clientProvider.get());
        injectSettings(instance, settingsProvider.get());
    }

    public static MembersInjector<GivingDataService> create(
            Provider<OkHttpClient> clientProvider, Provider<Settings> settingsProvider) {
        return new GivingDataService_MembersInjector(clientProvider, settingsProvider);
    }

    public static void injectClient(GivingDataService instance, OkHttpClient client) {
        instance.client = client;
    }

    public static void injectSettings(GivingDataService instance, Settings settings) {
        instance.settings = settings;
    }
}

/*
 * Dagger members injector for SyncService: injectMembers takes one instance from each provider and
 * stores it in the matching package-visible field of the service. create builds it from the two
 * providers, and the static inject methods set the fields one at a time. Fields are set by direct
 * assignment, so they must stay non-private and in this package.
 */
package com.norrevex.simplechurch.service;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class SyncService_MembersInjector implements MembersInjector<SyncService> {
  private final Provider<DataService> dataServiceProvider;

  private final Provider<Settings> settingsProvider;

  private SyncService_MembersInjector(
      Provider<DataService> dataServiceProvider, Provider<Settings> settingsProvider) {
    this.dataServiceProvider = dataServiceProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public void injectMembers(SyncService instance) {
    injectDataService(instance, dataServiceProvider.get());
    injectSettings(instance, settingsProvider.get());
  }

  public static MembersInjector<SyncService> create(
      Provider<DataService> dataServiceProvider, Provider<Settings> settingsProvider) {
    return new SyncService_MembersInjector(dataServiceProvider, settingsProvider);
  }

  public static void injectDataService(SyncService instance, DataService dataService) {
    instance.dataService = dataService;
  }

  public static void injectSettings(SyncService instance, Settings settings) {
    instance.settings = settings;
  }
}

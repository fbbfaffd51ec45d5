package com.norrevex.simplechurch.ui;

import com.norrevex.giving.service.GivingDataService;
import com.norrevex.simplechurch.service.DataService;
import com.norrevex.simplechurch.service.Settings;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<DataService> dataServiceProvider;

  private final Provider<GivingDataService> givingServiceProvider;

  private final Provider<Settings> settingsProvider;

  private MainActivity_MembersInjector(
      Provider<DataService> dataServiceProvider,
      Provider<GivingDataService> givingServiceProvider,
      Provider<Settings> settingsProvider) {
    this.dataServiceProvider = dataServiceProvider;
    this.givingServiceProvider = givingServiceProvider;
    this.settingsProvider = settingsProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<DataService> dataServiceProvider,
      Provider<GivingDataService> givingServiceProvider,
      Provider<Settings> settingsProvider) {
    return new MainActivity_MembersInjector(
        dataServiceProvider, givingServiceProvider, settingsProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    injectDataService(instance, dataServiceProvider.get());
    injectGivingService(instance, givingServiceProvider.get());
    injectSettings(instance, settingsProvider.get());
  }

  public static void injectDataService(MainActivity instance, DataService dataService) {
    instance.dataService = dataService;
  }

  public static void injectGivingService(MainActivity instance, GivingDataService givingService) {
    instance.givingService = givingService;
  }

  public static void injectSettings(MainActivity instance, Settings settings) {
    instance.settings = settings;
  }
}

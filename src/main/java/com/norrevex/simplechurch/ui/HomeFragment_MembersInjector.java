package com.norrevex.simplechurch.ui;

import com.norrevex.simplechurch.service.DataService;
import com.norrevex.simplechurch.service.Settings;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class HomeFragment_MembersInjector implements MembersInjector<HomeFragment> {
  private final Provider<DataService> dataServiceProvider;

  private final Provider<Settings> settingsProvider;

  private HomeFragment_MembersInjector(
      Provider<DataService> dataServiceProvider,
      Provider<Settings> settingsProvider) {
    this.dataServiceProvider = dataServiceProvider;
    this.settingsProvider = settingsProvider;
  }

  public static MembersInjector<HomeFragment> create(
      Provider<DataService> dataServiceProvider,
      Provider<Settings> settingsProvider) {
    return new HomeFragment_MembersInjector(dataServiceProvider, settingsProvider);
  }

  @Override
  public void injectMembers(HomeFragment instance) {
    injectDataService(instance, dataServiceProvider.get());
    injectSettings(instance, settingsProvider.get());
  }

  public static void injectDataService(HomeFragment instance, DataService dataService) {
    instance.dataService = dataService;
  }

  public static void injectSettings(HomeFragment instance, Settings settings) {
    instance.settings = settings;
  }
}

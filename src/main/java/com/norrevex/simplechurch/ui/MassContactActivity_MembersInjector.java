package com.norrevex.simplechurch.ui;

import com.norrevex.simplechurch.service.DataService;
import com.norrevex.simplechurch.service.Settings;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class MassContactActivity_MembersInjector implements MembersInjector<MassContactActivity> {
  private final Provider<DataService> dataServiceProvider;

  private final Provider<Settings> settingsProvider;

  private MassContactActivity_MembersInjector(
      Provider<DataService> dataServiceProvider,
      Provider<Settings> settingsProvider) {
    this.dataServiceProvider = dataServiceProvider;
    this.settingsProvider = settingsProvider;
  }

  public static MembersInjector<MassContactActivity> create(
      Provider<DataService> dataServiceProvider,
      Provider<Settings> settingsProvider) {
    return new MassContactActivity_MembersInjector(dataServiceProvider, settingsProvider);
  }

  @Override
  public void injectMembers(MassContactActivity instance) {
    injectDataService(instance, dataServiceProvider.get());
    injectSettings(instance, settingsProvider.get());
  }

  public static void injectDataService(MassContactActivity instance, DataService dataService) {
    instance.dataService = dataService;
  }

  public static void injectSettings(MassContactActivity instance, Settings settings) {
    instance.settings = settings;
  }
}

package com.norrevex.simplechurch.ui;

import com.norrevex.simplechurch.service.DataService;
import com.norrevex.simplechurch.service.Settings;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class IndividualEditActivity_MembersInjector implements MembersInjector<IndividualEditActivity> {
  private final Provider<DataService> dataServiceProvider;

  private final Provider<Settings> settingsProvider;

  private IndividualEditActivity_MembersInjector(
      Provider<DataService> dataServiceProvider,
      Provider<Settings> settingsProvider) {
    this.dataServiceProvider = dataServiceProvider;
    this.settingsProvider = settingsProvider;
  }

  public static MembersInjector<IndividualEditActivity> create(
      Provider<DataService> dataServiceProvider,
      Provider<Settings> settingsProvider) {
    return new IndividualEditActivity_MembersInjector(dataServiceProvider, settingsProvider);
  }

  @Override
  public void injectMembers(IndividualEditActivity instance) {
    injectDataService(instance, dataServiceProvider.get());
    injectSettings(instance, settingsProvider.get());
  }

  public static void injectDataService(IndividualEditActivity instance, DataService dataService) {
    instance.dataService = dataService;
  }

  public static void injectSettings(IndividualEditActivity instance, Settings settings) {
    instance.settings = settings;
  }
}

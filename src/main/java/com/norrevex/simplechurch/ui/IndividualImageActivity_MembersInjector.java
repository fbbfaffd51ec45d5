/*
 * Dagger members injector that fills IndividualImageActivity's two injected fields. Construction
 * goes through create. Each injectMembers call asks the DataService provider, then the Settings
 * provider, for an instance. It assigns them through the static helpers, which write the
 * package-visible fields directly.
 */
package com.norrevex.simplechurch.ui;

import com.norrevex.simplechurch.service.DataService;
import com.norrevex.simplechurch.service.Settings;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class IndividualImageActivity_MembersInjector
    implements MembersInjector<IndividualImageActivity> {
  private final Provider<DataService> dataServiceProvider;

  private final Provider<Settings> settingsProvider;

  private IndividualImageActivity_MembersInjector(
      Provider<DataService> dataServiceProvider,
      Provider<Settings> settingsProvider) {
    this.dataServiceProvider = dataServiceProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public void injectMembers(IndividualImageActivity instance) {
    injectDataService(instance, dataServiceProvider.get());
    injectSettings(instance, settingsProvider.get());
  }

  public static MembersInjector<IndividualImageActivity> create(
      Provider<DataService> dataServiceProvider,
      Provider<Settings> settingsProvider) {
    return new IndividualImageActivity_MembersInjector(dataServiceProvider, settingsProvider);
  }

  public static void injectDataService(
      IndividualImageActivity instance, DataService dataService) {
    instance.dataService = dataService;
  }

  public static void injectSettings(
      IndividualImageActivity instance, Settings settings) {
    instance.settings = settings;
  }
}

/*
 * Fills the dataService and settings fields of a CheckInActivity with values from the two given
 * providers. Each injectMembers call calls get once on each provider. The constructor is private,
 * so instances come only from create.
 */
package com.norrevex.simplechurch.ui;

import com.norrevex.simplechurch.service.DataService;
import com.norrevex.simplechurch.service.Settings;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class CheckInActivity_MembersInjector implements MembersInjector<CheckInActivity> {
  private final Provider<DataService> dataServiceProvider;

  private final Provider<Settings> settingsProvider;

  private CheckInActivity_MembersInjector(
      Provider<DataService> dataServiceProvider, Provider<Settings> settingsProvider) {
    this.dataServiceProvider = dataServiceProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public void injectMembers(CheckInActivity instance) {
    injectDataService(instance, dataServiceProvider.get());
    injectSettings(instance, settingsProvider.get());
  }

  public static MembersInjector<CheckInActivity> create(
      Provider<DataService> dataServiceProvider, Provider<Settings> settingsProvider) {
    return new CheckInActivity_MembersInjector(dataServiceProvider, settingsProvider);
  }

  public static void injectDataService(CheckInActivity instance, DataService dataService) {
    instance.dataService = dataService;
  }

  public static void injectSettings(CheckInActivity instance, Settings settings) {
    instance.settings = settings;
  }
}

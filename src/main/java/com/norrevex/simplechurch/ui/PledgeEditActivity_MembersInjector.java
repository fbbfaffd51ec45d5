/*
 * Holds one Dagger provider per injected field and, in injectMembers, writes a freshly obtained
 * value into each package-visible field of PledgeEditActivity.
 */
package com.norrevex.simplechurch.ui;

import com.norrevex.simplechurch.service.DataService;
import com.norrevex.simplechurch.service.Settings;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class PledgeEditActivity_MembersInjector implements MembersInjector<PledgeEditActivity> {
  private final Provider<DataService> dataServiceProvider;

  private final Provider<Settings> settingsProvider;

  /**
   * Private; instances come only from create.
   */
  private PledgeEditActivity_MembersInjector(
      Provider<DataService> dataServiceProvider, Provider<Settings> settingsProvider) {
    this.dataServiceProvider = dataServiceProvider;
    this.settingsProvider = settingsProvider;
  }

  public static MembersInjector<PledgeEditActivity> create(
      Provider<DataService> dataServiceProvider, Provider<Settings> settingsProvider) {
    return new PledgeEditActivity_MembersInjector(dataServiceProvider, settingsProvider);
  }

  @Override
  public void injectMembers(PledgeEditActivity instance) {
    // Each injection asks the providers again, so their scoping decides whether activities share
    // instances.
    injectDataService(instance, dataServiceProvider.get());
    injectSettings(instance, settingsProvider.get());
  }

  /**
   * Static, so a component can set the field directly without an injector instance.
   */
  public static void injectDataService(PledgeEditActivity instance, DataService dataService) {
    instance.dataService = dataService;
  }

  public static void injectSettings(PledgeEditActivity instance, Settings settings) {
    instance.settings = settings;
  }
}

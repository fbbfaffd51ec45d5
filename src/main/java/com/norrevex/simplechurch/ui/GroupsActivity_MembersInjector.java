/*
 * Sets the dataService and settings fields of a GroupsActivity under Dagger's MembersInjector
 * contract. On each call, injectMembers asks each stored provider for one value and passes it to
 * the matching static setter, data service first and then settings. The static setters assign a
 * single field directly and need no provider.
 */
package com.norrevex.simplechurch.ui;

import com.norrevex.simplechurch.service.DataService;
import com.norrevex.simplechurch.service.Settings;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class GroupsActivity_MembersInjector implements MembersInjector<GroupsActivity> {
  private final Provider<DataService> dataServiceProvider;

  private final Provider<Settings> settingsProvider;

  private GroupsActivity_MembersInjector(
      Provider<DataService> dataServiceProvider, Provider<Settings> settingsProvider) {
    this.dataServiceProvider = dataServiceProvider;
    this.settingsProvider = settingsProvider;
  }

  /**
   * The constructor is private, so create is the way to build one. The providers are only stored
   * here and are not called until injectMembers runs.
   */
  public static MembersInjector<GroupsActivity> create(
      Provider<DataService> dataServiceProvider, Provider<Settings> settingsProvider) {
    return new GroupsActivity_MembersInjector(dataServiceProvider, settingsProvider);
  }

  @Override
  public void injectMembers(GroupsActivity instance) {
    injectDataService(instance, dataServiceProvider.get());
    injectSettings(instance, settingsProvider.get());
  }

  public static void injectDataService(GroupsActivity instance, DataService dataService) {
    instance.dataService = dataService;
  }

  public static void injectSettings(GroupsActivity instance, Settings settings) {
    instance.settings = settings;
  }
}

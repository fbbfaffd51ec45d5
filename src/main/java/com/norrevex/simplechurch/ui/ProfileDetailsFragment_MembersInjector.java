/*
 * Supplies a ProfileDetailsFragment with its DataService and Settings. injectMembers pulls one
 * instance from each provider and writes it into the fragment's package-visible fields through the
 * static setters, which can also be called directly with ready values. Instances are made only
 * through create, since the constructor is private.
 */
package com.norrevex.simplechurch.ui;

import com.norrevex.simplechurch.service.DataService;
import com.norrevex.simplechurch.service.Settings;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class ProfileDetailsFragment_MembersInjector implements MembersInjector<ProfileDetailsFragment> {
  private final Provider<DataService> dataServiceProvider;

  private final Provider<Settings> settingsProvider;

  private ProfileDetailsFragment_MembersInjector(Provider<DataService> dataServiceProvider,
      Provider<Settings> settingsProvider) {
    this.dataServiceProvider = dataServiceProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public void injectMembers(ProfileDetailsFragment instance) {
    // Order is data service, then settings; each get happens once per injected fragment.
    injectDataService(instance, dataServiceProvider.get());
    injectSettings(instance, settingsProvider.get());
  }

  public static MembersInjector<ProfileDetailsFragment> create(
      Provider<DataService> dataServiceProvider, Provider<Settings> settingsProvider) {
    return new ProfileDetailsFragment_MembersInjector(dataServiceProvider, settingsProvider);
  }

  public static void injectDataService(ProfileDetailsFragment instance,
      DataService dataService) {
    instance.dataService = dataService;
  }

  public static void injectSettings(ProfileDetailsFragment instance, Settings settings) {
    instance.settings = settings;
  }
}

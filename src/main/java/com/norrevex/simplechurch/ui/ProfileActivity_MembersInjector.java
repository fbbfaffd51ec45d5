/*
 * Fills ProfileActivity's two @Inject fields from Dagger providers. create stores the providers;
 * injectMembers asks each one for an instance and assigns it through the static setters, which
 * write the package-private fields directly and so require this class to sit in the same package.
 */
package com.norrevex.simplechurch.ui;

import com.norrevex.simplechurch.service.DataService;
import com.norrevex.simplechurch.service.Settings;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class ProfileActivity_MembersInjector implements MembersInjector<ProfileActivity> {
  private final Provider<DataService> dataServiceProvider;

  private final Provider<Settings> settingsProvider;

  private ProfileActivity_MembersInjector(
      Provider<DataService> dataServiceProvider, Provider<Settings> settingsProvider) {
    this.dataServiceProvider = dataServiceProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public void injectMembers(ProfileActivity instance) {
    // Each injection queries the provider again, so whether the instance is shared or new depends
    // on its binding.
    injectDataService(instance, dataServiceProvider.get());
    injectSettings(instance, settingsProvider.get());
  }

  public static MembersInjector<ProfileActivity> create(
      Provider<DataService> dataServiceProvider, Provider<Settings> settingsProvider) {
    return new ProfileActivity_MembersInjector(dataServiceProvider, settingsProvider);
  }

  public static void injectDataService(ProfileActivity instance, DataService dataService) {
    instance.dataService = dataService;
  }

  public static void injectSettings(ProfileActivity instance, Settings settings) {
    instance.settings = settings;
  }
}

/*
 * Fills GroupIndividualsViewAdapter's settings field from a Settings provider. create wraps the
 * provider, and each injectMembers call takes one Settings from it and assigns it through
 * injectSettings.
 */
package com.norrevex.simplechurch.widget;

import com.norrevex.simplechurch.service.Settings;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class GroupIndividualsViewAdapter_MembersInjector implements MembersInjector<GroupIndividualsViewAdapter> {
  private final Provider<Settings> settingsProvider;

  private GroupIndividualsViewAdapter_MembersInjector(Provider<Settings> settingsProvider) {
    this.settingsProvider = settingsProvider;
  }

  @Override
  public void injectMembers(GroupIndividualsViewAdapter instance) {
    injectSettings(instance, settingsProvider.get());
  }

  public static MembersInjector<GroupIndividualsViewAdapter> create(Provider<Settings> settingsProvider) {
      return new GroupIndividualsViewAdapter_MembersInjector(settingsProvider);
  }

  /**
   * Writes the field directly, which works because settings is package-private and this class
   * shares the adapter's package.
   */
  public static void injectSettings(GroupIndividualsViewAdapter instance, Settings settings) {
    instance.settings = settings;
  }
}

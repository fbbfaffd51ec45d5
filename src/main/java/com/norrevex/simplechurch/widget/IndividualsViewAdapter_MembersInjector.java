/*
 * Dagger members injector for IndividualsViewAdapter: each injectMembers call takes a Settings
 * value from its Provider and writes it straight into the adapter's package-visible settings
 * field, which is why this class sits in the same package.
 */
package com.norrevex.simplechurch.widget;

import com.norrevex.simplechurch.service.Settings;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class IndividualsViewAdapter_MembersInjector implements MembersInjector<IndividualsViewAdapter> {
  private final Provider<Settings> settingsProvider;

  private IndividualsViewAdapter_MembersInjector(Provider<Settings> settingsProvider) {
    this.settingsProvider = settingsProvider;
  }

  @Override
  public void injectMembers(IndividualsViewAdapter instance) {
    // A value is taken from the provider on every call, not once when the injector is created.
    injectSettings(instance, settingsProvider.get());
  }

  public static MembersInjector<IndividualsViewAdapter> create(Provider<Settings> settingsProvider) {
    return new IndividualsViewAdapter_MembersInjector(settingsProvider);
  }

  public static void injectSettings(IndividualsViewAdapter instance, Settings settings) {
    instance.settings = settings;
  }
}

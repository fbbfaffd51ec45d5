/*
 * Sets IndividualsAdapter's settings field from a provider. create() wraps the provider, and each
 * injectMembers() call fetches a Settings from it and stores it through injectSettings.
 * injectSettings writes the package-visible field directly.
 */
package com.norrevex.simplechurch.widget;

import com.norrevex.simplechurch.service.Settings;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class IndividualsAdapter_MembersInjector implements MembersInjector<IndividualsAdapter> {
  private final Provider<Settings> settingsProvider;

  private IndividualsAdapter_MembersInjector(Provider<Settings> settingsProvider) {
    this.settingsProvider = settingsProvider;
  }

  @Override
  public void injectMembers(IndividualsAdapter instance) {
    injectSettings(instance, settingsProvider.get());
  }

  public static MembersInjector<IndividualsAdapter> create(Provider<Settings> settingsProvider) {
    return new IndividualsAdapter_MembersInjector(settingsProvider);
  }

  /**
   * Direct field write, which relies on the adapter's field not being private.
   */
  public static void injectSettings(IndividualsAdapter instance, Settings settings) {
    instance.settings = settings;
  }
}

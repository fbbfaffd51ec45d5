/*
 * Sets IndividualsDatabaseViewAdapter's settings field from a provider. create() wraps the
 * provider, and injectMembers() fetches one Settings per call and assigns it through
 * injectSettings. The adapter calls this during its own constructor.
 */
package com.norrevex.simplechurch.widget;

import com.norrevex.simplechurch.service.Settings;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class IndividualsDatabaseViewAdapter_MembersInjector implements MembersInjector<IndividualsDatabaseViewAdapter> {
  private final Provider<Settings> settingsProvider;

  private IndividualsDatabaseViewAdapter_MembersInjector(Provider<Settings> settingsProvider) {
    this.settingsProvider = settingsProvider;
  }

  @Override
  public void injectMembers(IndividualsDatabaseViewAdapter instance) {
    injectSettings(instance, settingsProvider.get());
  }

  public static MembersInjector<IndividualsDatabaseViewAdapter> create(
      Provider<Settings> settingsProvider) {
    return new IndividualsDatabaseViewAdapter_MembersInjector(settingsProvider);
  }

  /**
   * Writes the field directly, which requires the adapter's settings field to stay visible within
   * the package.
   */
  public static void injectSettings(IndividualsDatabaseViewAdapter instance, Settings settings) {
    instance.settings = settings;
  }
}

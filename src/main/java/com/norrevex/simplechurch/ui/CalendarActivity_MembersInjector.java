/*
 * Copies a Settings from its provider into CalendarActivity's settings field. Each injectMembers
 * call takes a new value from the provider.
 */
package com.norrevex.simplechurch.ui;

import com.norrevex.simplechurch.service.Settings;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class CalendarActivity_MembersInjector implements MembersInjector<CalendarActivity> {
  private final Provider<Settings> settingsProvider;

  private CalendarActivity_MembersInjector(Provider<Settings> settingsProvider) {
    this.settingsProvider = settingsProvider;
  }

  @Override
  public void injectMembers(CalendarActivity instance) {
    injectSettings(instance, settingsProvider.get());
  }

  public static MembersInjector<CalendarActivity> create(Provider<Settings> settingsProvider) {
    return new CalendarActivity_MembersInjector(settingsProvider);
  }

  /**
   * Static, so it can also be called directly without a provider.
   */
  public static void injectSettings(CalendarActivity instance, Settings settings) {
    instance.settings = settings;
  }
}

package com.norrevex.simplechurch.ui;

import com.norrevex.simplechurch.service.Settings;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class InteractionsActivity_MembersInjector implements MembersInjector<InteractionsActivity> {
  private final Provider<Settings> settingsProvider;

  private InteractionsActivity_MembersInjector(Provider<Settings> settingsProvider) {
    this.settingsProvider = settingsProvider;
  }

  public static MembersInjector<InteractionsActivity> create(Provider<Settings> settingsProvider) {
    return new InteractionsActivity_MembersInjector(settingsProvider);
  }

  @Override
  public void injectMembers(InteractionsActivity instance) {
    injectSettings(instance, settingsProvider.get());
  }

  public static void injectSettings(InteractionsActivity instance, Settings settings) {
    instance.settings = settings;
  }
}

/*
 * Sets the data and settings fields of an AttendanceActivity from two providers. The create method
 * builds the injector, and each injectMembers call takes one value from each provider and assigns
 * data, then settings.
 */
package com.norrevex.simplechurch.ui;

import com.norrevex.simplechurch.service.DataService;
import com.norrevex.simplechurch.service.Settings;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class AttendanceActivity_MembersInjector implements MembersInjector<AttendanceActivity> {
  private final Provider<DataService> dataProvider;

  private final Provider<Settings> settingsProvider;

  private AttendanceActivity_MembersInjector(Provider<DataService> dataProvider, Provider<Settings> settingsProvider) {  
    this.dataProvider = dataProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public void injectMembers(AttendanceActivity instance) {  
    injectData(instance, dataProvider.get());
    injectSettings(instance, settingsProvider.get());
  }

  public static MembersInjector<AttendanceActivity> create(Provider<DataService> dataProvider, Provider<Settings> settingsProvider) {  
      return new AttendanceActivity_MembersInjector(dataProvider, settingsProvider);
  }

  /**
   * These static setters write the package-visible fields directly, so they can be used without an
   * injector instance.
   */
  public static void injectData(AttendanceActivity instance, DataService data) {  
    instance.data = data;
  }

  public static void injectSettings(AttendanceActivity instance, Settings settings) {  
    instance.settings = settings;
  }
}

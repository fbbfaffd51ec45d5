/*
 * Dagger members injector that sets IndividualNotesActivity's DataService field. create wraps the
 * provider, and each injectMembers call gets a fresh instance from it and assigns it through
 * injectDataService.
 */
package com.norrevex.simplechurch.ui;

import com.norrevex.simplechurch.service.DataService;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class IndividualNotesActivity_MembersInjector
    implements MembersInjector<IndividualNotesActivity> {
  private final Provider<DataService> dataServiceProvider;

  private IndividualNotesActivity_MembersInjector(Provider<DataService> dataServiceProvider) {
    this.dataServiceProvider = dataServiceProvider;
  }

  @Override
  public void injectMembers(IndividualNotesActivity instance) {
    injectDataService(instance, dataServiceProvider.get());
  }

  public static MembersInjector<IndividualNotesActivity> create(
      Provider<DataService> dataServiceProvider) {
    return new IndividualNotesActivity_MembersInjector(dataServiceProvider);
  }

  public static void injectDataService(
      IndividualNotesActivity instance, DataService dataService) {
    instance.dataService = dataService;
  }
}

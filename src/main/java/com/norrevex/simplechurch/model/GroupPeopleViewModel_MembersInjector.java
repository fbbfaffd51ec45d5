/*
 * Sets the dataService field of a GroupPeopleViewModel from a Provider, calling get() on the
 * provider once for each injectMembers call.
 */
package com.norrevex.simplechurch.model;

import com.norrevex.simplechurch.service.DataService;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class GroupPeopleViewModel_MembersInjector implements MembersInjector<GroupPeopleViewModel> {
  private final Provider<DataService> dataServiceProvider;

  private GroupPeopleViewModel_MembersInjector(Provider<DataService> dataServiceProvider) {
    this.dataServiceProvider = dataServiceProvider;
  }

  @Override
  public void injectMembers(GroupPeopleViewModel instance) {
    injectDataService(instance, dataServiceProvider.get());
  }

  public static MembersInjector<GroupPeopleViewModel> create(Provider<DataService> dataServiceProvider) {
    return new GroupPeopleViewModel_MembersInjector(dataServiceProvider);
  }

  /**
   * Static, so the assignment can be made without an injector instance; it writes the
   * package-visible field directly, which requires the view model to stay in this package.
   */
  public static void injectDataService(GroupPeopleViewModel instance, DataService dataService) {
    instance.dataService = dataService;
  }
}

/*
 * Fills the two injected fields of an IndividualDetailsAdapter from Dagger providers. create
 * stores one provider per dependency, and injectMembers takes an instance from each and assigns it
 * through the static inject methods. Those static setters write the package-visible fields
 * directly, so they can also be called on their own with ready instances.
 */
package com.norrevex.simplechurch.widget;

import com.norrevex.simplechurch.repository.GroupRepository;
import com.norrevex.simplechurch.service.DataService;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class IndividualDetailsAdapter_MembersInjector implements MembersInjector<IndividualDetailsAdapter> {
  private final Provider<DataService> dataServiceProvider;

  private final Provider<GroupRepository> groupRepositoryProvider;

  private IndividualDetailsAdapter_MembersInjector(Provider<DataService> dataServiceProvider,
      Provider<GroupRepository> groupRepositoryProvider) {
    this.dataServiceProvider = dataServiceProvider;
    this.groupRepositoryProvider = groupRepositoryProvider;
  }

  @Override
  public void injectMembers(IndividualDetailsAdapter instance) {
    // Each provider is asked once per injected adapter, so the adapter keeps whatever instance the
    // provider returned at that moment.
    injectDataService(instance, dataServiceProvider.get());
    injectGroupRepository(instance, groupRepositoryProvider.get());
  }

  public static MembersInjector<IndividualDetailsAdapter> create(
      Provider<DataService> dataServiceProvider, Provider<GroupRepository> groupRepositoryProvider) {
    return new IndividualDetailsAdapter_MembersInjector(dataServiceProvider, groupRepositoryProvider);
  }

  public static void injectDataService(IndividualDetailsAdapter instance, DataService dataService) {
    instance.dataService = dataService;
  }

  public static void injectGroupRepository(IndividualDetailsAdapter instance,
      GroupRepository groupRepository) {
    instance.groupRepository = groupRepository;
  }
}

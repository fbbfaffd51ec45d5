package com.norrevex.simplechurch.ui;

import com.norrevex.simplechurch.repository.GroupRepository;
import com.norrevex.simplechurch.service.DataService;
import com.norrevex.simplechurch.service.Settings;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class IndividualDetailActivity_MembersInjector implements MembersInjector<IndividualDetailActivity> {
  private final Provider<DataService> dataServiceProvider;

  private final Provider<Settings> settingsProvider;

  private final Provider<GroupRepository> groupRepositoryProvider;

  private IndividualDetailActivity_MembersInjector(
      Provider<DataService> dataServiceProvider,
      Provider<Settings> settingsProvider,
      Provider<GroupRepository> groupRepositoryProvider) {
    this.dataServiceProvider = dataServiceProvider;
    this.settingsProvider = settingsProvider;
    this.groupRepositoryProvider = groupRepositoryProvider;
  }

  public static MembersInjector<IndividualDetailActivity> create(
      Provider<DataService> dataServiceProvider,
      Provider<Settings> settingsProvider,
      Provider<GroupRepository> groupRepositoryProvider) {
    return new IndividualDetailActivity_MembersInjector(
        dataServiceProvider, settingsProvider, groupRepositoryProvider);
  }

  @Override
  public void injectMembers(IndividualDetailActivity instance) {
    injectDataService(instance, dataServiceProvider.get());
    injectSettings(instance, settingsProvider.get());
    injectGroupRepository(instance, groupRepositoryProvider.get());
  }

  public static void injectDataService(IndividualDetailActivity instance, DataService dataService) {
    instance.dataService = dataService;
  }

  public static void injectSettings(IndividualDetailActivity instance, Settings settings) {
    instance.settings = settings;
  }

  public static void injectGroupRepository(IndividualDetailActivity instance,
      GroupRepository groupRepository) {
    instance.groupRepository = groupRepository;
  }
}

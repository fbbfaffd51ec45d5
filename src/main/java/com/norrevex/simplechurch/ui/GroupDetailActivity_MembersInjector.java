/*
 * Fills the four injected fields of a GroupDetailActivity from Dagger providers. create stores one
 * provider per dependency, and injectMembers asks each provider for a value and hands it to the
 * matching static setter. The setters write straight into the activity's fields, so those fields
 * must be visible to this package. Each setter can also be called on its own to set a single
 * dependency.
 */
package com.norrevex.simplechurch.ui;

import com.norrevex.simplechurch.repository.GroupPersonJoinRepository;
import com.norrevex.simplechurch.repository.GroupRepository;
import com.norrevex.simplechurch.service.DataService;
import com.norrevex.simplechurch.service.Settings;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class GroupDetailActivity_MembersInjector implements MembersInjector<GroupDetailActivity> {
  private final Provider<DataService> dataServiceProvider;

  private final Provider<Settings> settingsProvider;

  private final Provider<GroupRepository> groupRepositoryProvider;

  private final Provider<GroupPersonJoinRepository> groupPersonJoinRepositoryProvider;

  /**
   * Private, so instances come only through create; the providers are stored here and queried only
   * when injectMembers runs.
   */
  private GroupDetailActivity_MembersInjector(Provider<DataService> dataServiceProvider,
      Provider<Settings> settingsProvider, Provider<GroupRepository> groupRepositoryProvider,
      Provider<GroupPersonJoinRepository> groupPersonJoinRepositoryProvider) {
    this.dataServiceProvider = dataServiceProvider;
    this.settingsProvider = settingsProvider;
    this.groupRepositoryProvider = groupRepositoryProvider;
    this.groupPersonJoinRepositoryProvider = groupPersonJoinRepositoryProvider;
  }

  @Override
  public void injectMembers(GroupDetailActivity instance) {
    injectDataService(instance, dataServiceProvider.get());
    injectSettings(instance, settingsProvider.get());
    injectGroupRepository(instance, groupRepositoryProvider.get());
    injectGroupPersonJoinRepository(instance, groupPersonJoinRepositoryProvider.get());
  }

  public static MembersInjector<GroupDetailActivity> create(
      Provider<DataService> dataServiceProvider, Provider<Settings> settingsProvider,
      Provider<GroupRepository> groupRepositoryProvider,
      Provider<GroupPersonJoinRepository> groupPersonJoinRepositoryProvider) {
    return new GroupDetailActivity_MembersInjector(dataServiceProvider, settingsProvider, groupRepositoryProvider, groupPersonJoinRepositoryProvider);
  }

  public static void injectDataService(GroupDetailActivity instance, DataService dataService) {
    instance.dataService = dataService;
  }

  public static void injectSettings(GroupDetailActivity instance, Settings settings) {
    instance.settings = settings;
  }

  public static void injectGroupRepository(GroupDetailActivity instance,
      GroupRepository groupRepository) {
    instance.groupRepository = groupRepository;
  }

  public static void injectGroupPersonJoinRepository(GroupDetailActivity instance,
      GroupPersonJoinRepository groupPersonJoinRepository) {
    instance.groupPersonJoinRepository = groupPersonJoinRepository;
  }
}

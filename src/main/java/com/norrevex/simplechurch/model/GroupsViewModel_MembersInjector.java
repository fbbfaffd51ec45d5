/*
 * Fills a GroupsViewModel's repository and settings fields from two Providers. injectMembers sets
 * the repository first and then settings, calling get() on each provider for every injection. The
 * static inject methods write the package-visible fields directly and can also be called on their
 * own.
 */
package com.norrevex.simplechurch.model;

import com.norrevex.simplechurch.repository.GroupRepository;
import com.norrevex.simplechurch.service.Settings;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class GroupsViewModel_MembersInjector implements MembersInjector<GroupsViewModel> {
  private final Provider<GroupRepository> groupRepositoryProvider;

  private final Provider<Settings> settingsProvider;

  /**
   * Private, so instances are made only through create.
   */
  private GroupsViewModel_MembersInjector(
      Provider<GroupRepository> groupRepositoryProvider, Provider<Settings> settingsProvider) {
    this.groupRepositoryProvider = groupRepositoryProvider;
    this.settingsProvider = settingsProvider;
  }

  public static MembersInjector<GroupsViewModel> create(
      Provider<GroupRepository> groupRepositoryProvider, Provider<Settings> settingsProvider) {
    return new GroupsViewModel_MembersInjector(groupRepositoryProvider, settingsProvider);
  }

  @Override
  public void injectMembers(GroupsViewModel instance) {
    injectGroupRepository(instance, groupRepositoryProvider.get());
    injectSettings(instance, settingsProvider.get());
  }

  public static void injectGroupRepository(
      GroupsViewModel instance, GroupRepository groupRepository) {
    instance.groupRepository = groupRepository;
  }

  public static void injectSettings(GroupsViewModel instance, Settings settings) {
    instance.settings = settings;
  }
}

package com.norrevex.simplechurch.util;

import com.norrevex.simplechurch.repository.GroupPersonJoinRepository;
import com.norrevex.simplechurch.repository.GroupRepository;
import com.norrevex.simplechurch.repository.PersonRepository;
import com.norrevex.simplechurch.service.Settings;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class DBUtils_MembersInjector implements MembersInjector<DBUtils> {
  private final Provider<Settings> settingsProvider;

  private final Provider<GroupRepository> groupRepositoryProvider;

  private final Provider<PersonRepository> personRepositoryProvider;

  private final Provider<GroupPersonJoinRepository> groupPersonJoinRepositoryProvider;

  private DBUtils_MembersInjector(
      Provider<Settings> settingsProvider,
      Provider<GroupRepository> groupRepositoryProvider,
      Provider<PersonRepository> personRepositoryProvider,
      Provider<GroupPersonJoinRepository> groupPersonJoinRepositoryProvider) {
    this.settingsProvider = settingsProvider;
    this.groupRepositoryProvider = groupRepositoryProvider;
    this.personRepositoryProvider = personRepositoryProvider;
    this.groupPersonJoinRepositoryProvider = groupPersonJoinRepositoryProvider;
  }

  public static MembersInjector<DBUtils> create(
      Provider<Settings> settingsProvider,
      Provider<GroupRepository> groupRepositoryProvider,
      Provider<PersonRepository> personRepositoryProvider,
      Provider<GroupPersonJoinRepository> groupPersonJoinRepositoryProvider) {
    return new DBUtils_MembersInjector(
        settingsProvider, groupRepositoryProvider, personRepositoryProvider, groupPersonJoinRepositoryProvider);
  }

  @Override
  public void injectMembers(DBUtils instance) {
    injectSettings(instance, settingsProvider.get());
    injectGroupRepository(instance, groupRepositoryProvider.get());
    injectPersonRepository(instance, personRepositoryProvider.get());
    injectGroupPersonJoinRepository(instance, groupPersonJoinRepositoryProvider.get());
  }

  public static void injectSettings(DBUtils instance, Settings settings) {
    instance.settings = settings;
  }

  public static void injectGroupRepository(DBUtils instance, GroupRepository groupRepository) {
    instance.groupRepository = groupRepository;
  }

  public static void injectPersonRepository(DBUtils instance, PersonRepository personRepository) {
    instance.personRepository = personRepository;
  }

  public static void injectGroupPersonJoinRepository(DBUtils instance,
      GroupPersonJoinRepository groupPersonJoinRepository) {
    instance.groupPersonJoinRepository = groupPersonJoinRepository;
  }
}

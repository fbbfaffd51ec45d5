/*
 * Fills the dependency fields of an existing DataService for Dagger's MembersInjector contract.
 * The private constructor means instances come only from create, which stores one Provider per
 * dependency. Each injectMembers call asks every provider for a value at that moment and hands it
 * to a matching static inject method, which assigns it straight to a DataService field. The static
 * methods can also be called one at a time to set a single dependency.
 */
package com.norrevex.simplechurch.service;

import com.norrevex.simplechurch.db.AppDatabase;
import com.norrevex.simplechurch.repository.GroupPersonJoinRepository;
import com.norrevex.simplechurch.repository.GroupRepository;
import com.norrevex.simplechurch.repository.LeaderRepository;
import com.norrevex.simplechurch.repository.PersonRepository;

import dagger.MembersInjector;
import dagger.internal.Provider;

import okhttp3.OkHttpClient;

public final class DataService_MembersInjector
    implements MembersInjector<DataService> {
  /**
   * Providers are kept unresolved until injectMembers runs. Whether two injected services share
   * one client or one database depends on how each provider is bound.
   */
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Settings> settingsProvider;

  private final Provider<GroupRepository> groupRepositoryProvider;

  private final Provider<LeaderRepository> leaderRepositoryProvider;

  private final Provider<PersonRepository> personRepositoryProvider;

  private final Provider<GroupPersonJoinRepository> groupPersonJoinRepositoryProvider;

  private final Provider<AppDatabase> appDatabaseProvider;

  private DataService_MembersInjector(
      Provider<OkHttpClient> clientProvider,
      Provider<Settings> settingsProvider,
      Provider<GroupRepository> groupRepositoryProvider,
      Provider<LeaderRepository> leaderRepositoryProvider,
      Provider<PersonRepository> personRepositoryProvider,
      Provider<GroupPersonJoinRepository> groupPersonJoinRepositoryProvider,
      Provider<AppDatabase> appDatabaseProvider) {
    this.clientProvider = clientProvider;
    this.settingsProvider = settingsProvider;
    this.groupRepositoryProvider = groupRepositoryProvider;
    this.leaderRepositoryProvider = leaderRepositoryProvider;
    this.personRepositoryProvider = personRepositoryProvider;
    this.groupPersonJoinRepositoryProvider = groupPersonJoinRepositoryProvider;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public void injectMembers(DataService instance) {
    // Assignment order is client, settings, the four repositories, then the database. No value is
    // checked, so a null from a provider is stored as-is.
    injectClient(instance, clientProvider.get());
    injectSettings(instance, settingsProvider.get());
    injectGroupRepository(instance, groupRepositoryProvider.get());
    injectLeaderRepository(instance, leaderRepositoryProvider.get());
    injectPersonRepository(instance, personRepositoryProvider.get());
    injectGroupPersonJoinRepository(instance, groupPersonJoinRepositoryProvider.get());
    injectAppDatabase(instance, appDatabaseProvider.get());
  }

  /**
   * Takes the providers in the same order as the constructor and the fields.
   */
  public static MembersInjector<DataService> create(
      Provider<OkHttpClient> clientProvider,
      Provider<Settings> settingsProvider,
      Provider<GroupRepository> groupRepositoryProvider,
      Provider<LeaderRepository> leaderRepositoryProvider,
      Provider<PersonRepository> personRepositoryProvider,
      Provider<GroupPersonJoinRepository> groupPersonJoinRepositoryProvider,
      Provider<AppDatabase> appDatabaseProvider) {
    return new DataService_MembersInjector(
        clientProvider,
        settingsProvider,
        groupRepositoryProvider,
        leaderRepositoryProvider,
        personRepositoryProvider,
        groupPersonJoinRepositoryProvider,
        appDatabaseProvider);
  }

  public static void injectClient(DataService instance, OkHttpClient client) {
    // The assignment is direct, so every target field on DataService must be non-private and
    // visible within this package.
    instance.client = client;
  }

  public static void injectSettings(DataService instance, Settings settings) {
    instance.settings = settings;
  }

  public static void injectGroupRepository(DataService instance,
      GroupRepository groupRepository) {
    instance.groupRepository = groupRepository;
  }

  public static void injectLeaderRepository(DataService instance,
      LeaderRepository leaderRepository) {
    instance.leaderRepository = leaderRepository;
  }

  public static void injectPersonRepository(DataService instance,
      PersonRepository personRepository) {
    instance.personRepository = personRepository;
  }

  public static void injectGroupPersonJoinRepository(DataService instance,
      GroupPersonJoinRepository groupPersonJoinRepository) {
    instance.groupPersonJoinRepository = groupPersonJoinRepository;
  }

  public static void injectAppDatabase(DataService instance, AppDatabase appDatabase) {
    instance.appDatabase = appDatabase;
  }
}

/*
 * Sets five dependencies on a PeopleViewModel by writing straight into its fields, using providers
 * captured when the injector is built. create stores the providers. injectMembers asks each
 * provider for one value per call and hands it to the matching static inject method, in a fixed
 * order. The static inject methods can also be called alone to set a single field from a value
 * already in hand. Because they assign fields directly, those PeopleViewModel fields must be
 * visible from this package and must not be private or final.
 */
package com.norrevex.simplechurch.model;

import com.norrevex.simplechurch.repository.GroupPersonJoinRepository;
import com.norrevex.simplechurch.repository.GroupRepository;
import com.norrevex.simplechurch.repository.PersonRepository;
import com.norrevex.simplechurch.service.DataService;
import com.norrevex.simplechurch.service.Settings;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class PeopleViewModel_MembersInjector implements MembersInjector<PeopleViewModel> {
  private final Provider<PersonRepository> personRepositoryProvider;

  private final Provider<GroupRepository> groupRepositoryProvider;

  private final Provider<GroupPersonJoinRepository> groupPersonJoinRepositoryProvider;

  private final Provider<Settings> settingsProvider;

  private final Provider<DataService> dataServiceProvider;

  /**
   * Private, so create is the only way to build an injector; the providers are kept unchanged for
   * the injector's life.
   */
  private PeopleViewModel_MembersInjector(
      Provider<PersonRepository> personRepositoryProvider,
      Provider<GroupRepository> groupRepositoryProvider,
      Provider<GroupPersonJoinRepository> groupPersonJoinRepositoryProvider,
      Provider<Settings> settingsProvider,
      Provider<DataService> dataServiceProvider) {
    this.personRepositoryProvider = personRepositoryProvider;
    this.groupRepositoryProvider = groupRepositoryProvider;
    this.groupPersonJoinRepositoryProvider = groupPersonJoinRepositoryProvider;
    this.settingsProvider = settingsProvider;
    this.dataServiceProvider = dataServiceProvider;
  }

  @Override
  public void injectMembers(PeopleViewModel instance) {
    // A provider that throws stops the sequence, so fields earlier in this order stay assigned and
    // later ones keep their previous values. Each call fetches fresh values, and whether they are
    // shared instances depends on each provider's scope.
    injectPersonRepository(instance, personRepositoryProvider.get());
    injectGroupRepository(instance, groupRepositoryProvider.get());
    injectGroupPersonJoinRepository(instance, groupPersonJoinRepositoryProvider.get());
    injectSettings(instance, settingsProvider.get());
    injectDataService(instance, dataServiceProvider.get());
  }

  public static MembersInjector<PeopleViewModel> create(
      Provider<PersonRepository> personRepositoryProvider,
      Provider<GroupRepository> groupRepositoryProvider,
      Provider<GroupPersonJoinRepository> groupPersonJoinRepositoryProvider,
      Provider<Settings> settingsProvider,
      Provider<DataService> dataServiceProvider) {
    return new PeopleViewModel_MembersInjector(personRepositoryProvider, groupRepositoryProvider, groupPersonJoinRepositoryProvider, settingsProvider, dataServiceProvider);
  }

  /**
   * No null check is made, so a null argument is stored in the field as given.
   */
  public static void injectPersonRepository(PeopleViewModel instance,
      PersonRepository personRepository) {
    instance.personRepository = personRepository;
  }

  public static void injectGroupRepository(PeopleViewModel instance,
      GroupRepository groupRepository) {
    instance.groupRepository = groupRepository;
  }

  public static void injectGroupPersonJoinRepository(PeopleViewModel instance,
      GroupPersonJoinRepository groupPersonJoinRepository) {
    instance.groupPersonJoinRepository = groupPersonJoinRepository;
  }

  public static void injectSettings(PeopleViewModel instance, Settings settings) {
    instance.settings = settings;
  }

  public static void injectDataService(PeopleViewModel instance, DataService dataService) {
    instance.dataService = dataService;
  }
}

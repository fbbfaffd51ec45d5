package com.norrevex.simplechurch.ui;

import com.norrevex.simplechurch.repository.PersonRepository;
import com.norrevex.simplechurch.service.DataService;
import com.norrevex.simplechurch.service.Settings;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class IndividualsActivity_MembersInjector implements MembersInjector<IndividualsActivity> {
  private final Provider<Settings> settingsProvider;

  private final Provider<DataService> dataServiceProvider;

  private final Provider<PersonRepository> personRepositoryProvider;

  private IndividualsActivity_MembersInjector(
      Provider<Settings> settingsProvider,
      Provider<DataService> dataServiceProvider,
      Provider<PersonRepository> personRepositoryProvider) {
    this.settingsProvider = settingsProvider;
    this.dataServiceProvider = dataServiceProvider;
    this.personRepositoryProvider = personRepositoryProvider;
  }

  public static MembersInjector<IndividualsActivity> create(
      Provider<Settings> settingsProvider,
      Provider<DataService> dataServiceProvider,
      Provider<PersonRepository> personRepositoryProvider) {
    return new IndividualsActivity_MembersInjector(
        settingsProvider, dataServiceProvider, personRepositoryProvider);
  }

  @Override
  public void injectMembers(IndividualsActivity instance) {
    injectSettings(instance, settingsProvider.get());
    injectDataService(instance, dataServiceProvider.get());
    injectPersonRepository(instance, personRepositoryProvider.get());
  }

  public static void injectSettings(IndividualsActivity instance, Settings settings) {
    instance.settings = settings;
  }

  public static void injectDataService(IndividualsActivity instance, DataService dataService) {
    instance.dataService = dataService;
  }

  public static void injectPersonRepository(IndividualsActivity instance,
      PersonRepository personRepository) {
    instance.personRepository = personRepository;
  }
}

/*
 * Dagger members injector that fills the activity's three @Inject fields from providers.
 * injectMembers asks each provider for a value once per call and assigns the data service, then
 * the settings, then the person repository. The static inject* helpers write the package-private
 * fields directly, which only works because this class sits in the activity's package.
 */
package com.norrevex.simplechurch.ui;

import com.norrevex.simplechurch.repository.PersonRepository;
import com.norrevex.simplechurch.service.DataService;
import com.norrevex.simplechurch.service.Settings;

import dagger.MembersInjector;
import dagger.internal.Provider;

@SuppressWarnings("all")
public final class InteractionEditActivity_MembersInjector implements MembersInjector<InteractionEditActivity> {
  private final Provider<DataService> dataServiceProvider;

  private final Provider<Settings> settingsProvider;

  private final Provider<PersonRepository> personRepositoryProvider;

  private InteractionEditActivity_MembersInjector(Provider<DataService> dataServiceProvider,
      Provider<Settings> settingsProvider, Provider<PersonRepository> personRepositoryProvider) {
    this.dataServiceProvider = dataServiceProvider;
    this.settingsProvider = settingsProvider;
    this.personRepositoryProvider = personRepositoryProvider;
  }

  @Override
  public void injectMembers(InteractionEditActivity instance) {
    // Each call reads the providers again, so whether instances are shared depends on how the
    // providers are scoped.
    injectDataService(instance, dataServiceProvider.get());
    injectSettings(instance, settingsProvider.get());
    injectPersonRepository(instance, personRepositoryProvider.get());
  }

  /**
   * Factory used by the generated component; the constructor itself is private.
   */
  public static MembersInjector<InteractionEditActivity> create(
      Provider<DataService> dataServiceProvider, Provider<Settings> settingsProvider,
      Provider<PersonRepository> personRepositoryProvider) {
    return new InteractionEditActivity_MembersInjector(dataServiceProvider, settingsProvider, personRepositoryProvider);
  }

  public static void injectDataService(InteractionEditActivity instance, DataService dataService) {
    instance.dataService = dataService;
  }

  public static void injectSettings(InteractionEditActivity instance, Settings settings) {
    instance.settings = settings;
  }

  public static void injectPersonRepository(InteractionEditActivity instance,
      PersonRepository personRepository) {
    instance.personRepository = personRepository;
  }
}

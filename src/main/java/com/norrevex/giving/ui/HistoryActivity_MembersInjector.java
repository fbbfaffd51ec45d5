/*
 * A Dagger members injector that fills HistoryActivity's two @Inject fields. injectMembers asks
 * each Provider for a value and hands it to a static helper, which assigns the activity field
 * directly. This direct assignment is why those fields are package-visible rather than private.
 */
package com.norrevex.giving.ui;

import com.norrevex.giving.service.GivingDataService;
import com.norrevex.simplechurch.service.DataService;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class HistoryActivity_MembersInjector implements MembersInjector<HistoryActivity> {
  private final Provider<GivingDataService> givingServiceProvider;

  private final Provider<DataService> dataServiceProvider;

  /**
   * Private, so instances are made only through create.
   */
  private HistoryActivity_MembersInjector(
      Provider<GivingDataService> givingServiceProvider,
      Provider<DataService> dataServiceProvider) {
    this.givingServiceProvider = givingServiceProvider;
    this.dataServiceProvider = dataServiceProvider;
  }

  @Override
  public void injectMembers(HistoryActivity instance) {
    // Assigns givingService first, then dataService, taking one get() from each provider per
    // injection.
    injectGivingService(instance, givingServiceProvider.get());
    injectDataService(instance, dataServiceProvider.get());
  }

  public static MembersInjector<HistoryActivity> create(
      Provider<GivingDataService> givingServiceProvider,
      Provider<DataService> dataServiceProvider) {
    return
        new HistoryActivity_MembersInjector(givingServiceProvider, dataServiceProvider);
  }

  public static void injectGivingService(
      HistoryActivity instance, GivingDataService givingService) {
    // Writes straight to the field, which works only while the field stays non-private and in this
    // package.
    instance.givingService = givingService;
  }

  public static void injectDataService(HistoryActivity instance, DataService dataService) {
    instance.dataService = dataService;
  }
}

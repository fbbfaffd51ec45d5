package com.norrevex.simplechurch.ui;

import com.norrevex.simplechurch.service.DataService;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class PledgeDetailActivity_MembersInjector implements MembersInjector<PledgeDetailActivity> {
  private final Provider<DataService> dataServiceProvider;

  private PledgeDetailActivity_MembersInjector(Provider<DataService> dataServiceProvider) {
    this.dataServiceProvider = dataServiceProvider;
  }

  public static MembersInjector<PledgeDetailActivity> create(
      Provider<DataService> dataServiceProvider) {
    return new PledgeDetailActivity_MembersInjector(dataServiceProvider);
  }

  @Override
  public void injectMembers(PledgeDetailActivity instance) {
    injectDataService(instance, dataServiceProvider.get());
  }

  public static void injectDataService(PledgeDetailActivity instance, DataService dataService) {
    instance.dataService = dataService;
  }
}

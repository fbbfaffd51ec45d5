/*
 * Gives a SignInFragment its DataService by pulling one instance from the provider in
 * injectMembers and assigning it to the fragment's field through the static setter. The only way
 * to get an instance is through create.
 */
package com.norrevex.simplechurch.ui;

import com.norrevex.simplechurch.service.DataService;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class SignInFragment_MembersInjector implements MembersInjector<SignInFragment> {
  private final Provider<DataService> dataServiceProvider;

  private SignInFragment_MembersInjector(Provider<DataService> dataServiceProvider) {
    this.dataServiceProvider = dataServiceProvider;
  }

  @Override
  public void injectMembers(SignInFragment instance) {
    injectDataService(instance, dataServiceProvider.get());
  }

  public static MembersInjector<SignInFragment> create(
      Provider<DataService> dataServiceProvider) {
    return new SignInFragment_MembersInjector(dataServiceProvider);
  }

  public static void injectDataService(SignInFragment instance, DataService dataService) {
    // Writes straight to the field, so this works only for a field that is not private.
    instance.dataService = dataService;
  }
}

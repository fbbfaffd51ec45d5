/*
 * Adapts ApplicationModule.providesGroupPersonJoinRepository to Dagger's Factory. get() obtains a
 * join DAO from its provider and passes it to the module, which wraps it in a
 * GroupPersonJoinDatasource. checkNotNullFromProvides throws if the module returns null. Caching
 * is not done here, so single-instance behaviour depends on the scope applied around this factory.
 */
package com.norrevex.simplechurch.provider;

import com.norrevex.simplechurch.db.GroupPersonJoinDao;
import com.norrevex.simplechurch.repository.GroupPersonJoinRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvidesGroupPersonJoinRepositoryFactory implements Factory<GroupPersonJoinRepository> {
  private final ApplicationModule module;

  private final Provider<GroupPersonJoinDao> groupPersonJoinDaoProvider;

  private ApplicationModule_ProvidesGroupPersonJoinRepositoryFactory(ApplicationModule module,
      Provider<GroupPersonJoinDao> groupPersonJoinDaoProvider) {
    this.module = module;
    this.groupPersonJoinDaoProvider = groupPersonJoinDaoProvider;
  }

  @Override
  public GroupPersonJoinRepository get() {
    // Each call builds a new wrapper around the DAO the provider returns at that moment.
    return providesGroupPersonJoinRepository(module, groupPersonJoinDaoProvider.get());
  }

  public static ApplicationModule_ProvidesGroupPersonJoinRepositoryFactory create(
      ApplicationModule module,
      Provider<GroupPersonJoinDao> groupPersonJoinDaoProvider) {
    return new ApplicationModule_ProvidesGroupPersonJoinRepositoryFactory(module, groupPersonJoinDaoProvider);
  }

  public static GroupPersonJoinRepository providesGroupPersonJoinRepository(
      ApplicationModule instance, GroupPersonJoinDao groupPersonJoinDao) {
    return Preconditions.checkNotNullFromProvides(instance.providesGroupPersonJoinRepository(groupPersonJoinDao));
  }
}

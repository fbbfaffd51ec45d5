/*
 * Dagger Factory for GroupPersonJoinRepository, which sits one step after the DAO in the chain:
 * get pulls a GroupPersonJoinDao from its provider and passes it to the module, which wraps it in
 * a new datasource. Each call repeats the pull and the wrap; create is the only way to get a
 * factory.
 */
package com.norrevex.testing.provider;

import com.norrevex.simplechurch.db.GroupPersonJoinDao;
import com.norrevex.simplechurch.repository.GroupPersonJoinRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationTestModule_ProvidesGroupPersonJoinRepositoryFactory implements Factory<GroupPersonJoinRepository> {
  private final ApplicationTestModule module;

  private final Provider<GroupPersonJoinDao> groupPersonJoinDaoProvider;

  private ApplicationTestModule_ProvidesGroupPersonJoinRepositoryFactory(
      ApplicationTestModule module, Provider<GroupPersonJoinDao> groupPersonJoinDaoProvider) {
    this.module = module;
    this.groupPersonJoinDaoProvider = groupPersonJoinDaoProvider;
  }

  @Override
  public GroupPersonJoinRepository get() {
    return providesGroupPersonJoinRepository(module, groupPersonJoinDaoProvider.get());
  }

  public static ApplicationTestModule_ProvidesGroupPersonJoinRepositoryFactory create(
      ApplicationTestModule module, Provider<GroupPersonJoinDao> groupPersonJoinDaoProvider) {
    return new ApplicationTestModule_ProvidesGroupPersonJoinRepositoryFactory(module, groupPersonJoinDaoProvider);
  }

  public static GroupPersonJoinRepository providesGroupPersonJoinRepository(
      ApplicationTestModule instance, GroupPersonJoinDao groupPersonJoinDao) {
    // A null repository from the module throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.providesGroupPersonJoinRepository(groupPersonJoinDao));
  }
}

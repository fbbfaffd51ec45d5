/*
 * Dagger Factory for LeaderRepository: get pulls a LeaderDao from its provider and has the module
 * wrap it in a LeaderDatasource. Construction goes only through create, and the public static
 * helper performs the module call with the null check.
 */
package com.norrevex.testing.provider;

import com.norrevex.simplechurch.db.LeaderDao;
import com.norrevex.simplechurch.repository.LeaderRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationTestModule_ProvidesLeaderRepositoryFactory implements Factory<LeaderRepository> {
  private final ApplicationTestModule module;

  private final Provider<LeaderDao> leaderDaoProvider;

  private ApplicationTestModule_ProvidesLeaderRepositoryFactory(ApplicationTestModule module,
      Provider<LeaderDao> leaderDaoProvider) {
    this.module = module;
    this.leaderDaoProvider = leaderDaoProvider;
  }

  @Override
  public LeaderRepository get() {
    return providesLeaderRepository(module, leaderDaoProvider.get());
  }

  public static ApplicationTestModule_ProvidesLeaderRepositoryFactory create(
      ApplicationTestModule module, Provider<LeaderDao> leaderDaoProvider) {
    return new ApplicationTestModule_ProvidesLeaderRepositoryFactory(module, leaderDaoProvider);
  }

  public static LeaderRepository providesLeaderRepository(ApplicationTestModule instance,
      LeaderDao leaderDao) {
    // Throws NullPointerException if the module returns a null repository.
    return Preconditions.checkNotNullFromProvides(instance.providesLeaderRepository(leaderDao));
  }
}

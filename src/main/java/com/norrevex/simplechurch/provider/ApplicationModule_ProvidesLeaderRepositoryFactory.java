/*
 * Adapts ApplicationModule.providesLeaderRepository to Dagger's Factory. get() takes a LeaderDao
 * from its provider and has the module wrap it in a new LeaderDatasource. checkNotNullFromProvides
 * throws if the module returns null.
 */
package com.norrevex.simplechurch.provider;

import com.norrevex.simplechurch.db.LeaderDao;
import com.norrevex.simplechurch.repository.LeaderRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvidesLeaderRepositoryFactory implements Factory<LeaderRepository> {
  private final ApplicationModule module;

  private final Provider<LeaderDao> leaderDaoProvider;

  private ApplicationModule_ProvidesLeaderRepositoryFactory(ApplicationModule module,
      Provider<LeaderDao> leaderDaoProvider) {
    this.module = module;
    this.leaderDaoProvider = leaderDaoProvider;
  }

  @Override
  public LeaderRepository get() {
    // Every call builds a new repository object; any reuse depends on the scope applied around
    // this factory.
    return providesLeaderRepository(module, leaderDaoProvider.get());
  }

  public static ApplicationModule_ProvidesLeaderRepositoryFactory create(ApplicationModule module,
      Provider<LeaderDao> leaderDaoProvider) {
    return new ApplicationModule_ProvidesLeaderRepositoryFactory(module, leaderDaoProvider);
  }

  public static LeaderRepository providesLeaderRepository(ApplicationModule instance,
      LeaderDao leaderDao) {
    return Preconditions.checkNotNullFromProvides(instance.providesLeaderRepository(leaderDao));
  }
}

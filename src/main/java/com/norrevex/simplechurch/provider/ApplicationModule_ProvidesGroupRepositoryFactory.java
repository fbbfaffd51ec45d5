/*
 * Adapts ApplicationModule.providesGroupRepository to Dagger's Factory. get() takes a GroupDao
 * from its provider and has the module wrap it in a GroupDatasource. checkNotNullFromProvides
 * throws if the module returns null.
 */
package com.norrevex.simplechurch.provider;

import com.norrevex.simplechurch.db.GroupDao;
import com.norrevex.simplechurch.repository.GroupRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvidesGroupRepositoryFactory implements Factory<GroupRepository> {
  private final ApplicationModule module;

  private final Provider<GroupDao> groupDaoProvider;

  private ApplicationModule_ProvidesGroupRepositoryFactory(ApplicationModule module,
      Provider<GroupDao> groupDaoProvider) {
    this.module = module;
    this.groupDaoProvider = groupDaoProvider;
  }

  @Override
  public GroupRepository get() {
    // Caching is not done here, so repeated calls return new repositories unless the factory is
    // wrapped by a scoped provider.
    return providesGroupRepository(module, groupDaoProvider.get());
  }

  public static ApplicationModule_ProvidesGroupRepositoryFactory create(ApplicationModule module,
      Provider<GroupDao> groupDaoProvider) {
    return new ApplicationModule_ProvidesGroupRepositoryFactory(module, groupDaoProvider);
  }

  public static GroupRepository providesGroupRepository(ApplicationModule instance,
      GroupDao groupDao) {
    return Preconditions.checkNotNullFromProvides(instance.providesGroupRepository(groupDao));
  }
}

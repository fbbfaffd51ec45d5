/*
 * Dagger Factory for GroupRepository: get pulls a GroupDao from its provider and has the module
 * wrap it in a GroupDatasource. The DAO provider itself resolves the database, so one get walks
 * database, DAO and repository in that order.
 */
package com.norrevex.testing.provider;

import com.norrevex.simplechurch.db.GroupDao;
import com.norrevex.simplechurch.repository.GroupRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationTestModule_ProvidesGroupRepositoryFactory implements Factory<GroupRepository> {
  private final ApplicationTestModule module;

  private final Provider<GroupDao> groupDaoProvider;

  private ApplicationTestModule_ProvidesGroupRepositoryFactory(ApplicationTestModule module,
      Provider<GroupDao> groupDaoProvider) {
    this.module = module;
    this.groupDaoProvider = groupDaoProvider;
  }

  @Override
  public GroupRepository get() {
    return providesGroupRepository(module, groupDaoProvider.get());
  }

  public static ApplicationTestModule_ProvidesGroupRepositoryFactory create(
      ApplicationTestModule module, Provider<GroupDao> groupDaoProvider) {
    return new ApplicationTestModule_ProvidesGroupRepositoryFactory(module, groupDaoProvider);
  }

  public static GroupRepository providesGroupRepository(ApplicationTestModule instance,
      GroupDao groupDao) {
    // Fails with NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.providesGroupRepository(groupDao));
  }
}

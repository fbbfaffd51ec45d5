/*
 * Builds GroupDatasource instances for the dependency graph. create wraps a GroupDao provider, and
 * each get resolves that provider and constructs a new GroupDatasource through newInstance.
 */
package com.norrevex.simplechurch.repository;

import com.norrevex.simplechurch.db.GroupDao;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class GroupDatasource_Factory implements Factory<GroupDatasource> {
  private final Provider<GroupDao> groupDaoProvider;

  private GroupDatasource_Factory(Provider<GroupDao> groupDaoProvider) {
    this.groupDaoProvider = groupDaoProvider;
  }

  @Override
  public GroupDatasource get() {
    return newInstance(groupDaoProvider.get());
  }

  public static GroupDatasource_Factory create(Provider<GroupDao> groupDaoProvider) {
    return new GroupDatasource_Factory(groupDaoProvider);
  }

  /**
   * Constructs directly from a given DAO, bypassing any provider.
   */
  public static GroupDatasource newInstance(GroupDao groupDao) {
    return new GroupDatasource(groupDao);
  }
}

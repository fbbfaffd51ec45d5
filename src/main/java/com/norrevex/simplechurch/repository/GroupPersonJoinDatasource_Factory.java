/*
 * Builds GroupPersonJoinDatasource for the dependency graph. The DAO provider passed to create is
 * kept and resolved on each get, so every get yields a new datasource wrapping whatever DAO the
 * provider returns at that moment.
 */
package com.norrevex.simplechurch.repository;

import com.norrevex.simplechurch.db.GroupPersonJoinDao;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class GroupPersonJoinDatasource_Factory implements Factory<GroupPersonJoinDatasource> {
  private final Provider<GroupPersonJoinDao> groupPersonJoinDaoProvider;

  private GroupPersonJoinDatasource_Factory(
      Provider<GroupPersonJoinDao> groupPersonJoinDaoProvider) {
    this.groupPersonJoinDaoProvider = groupPersonJoinDaoProvider;
  }

  @Override
  public GroupPersonJoinDatasource get() {
    return newInstance(groupPersonJoinDaoProvider.get());
  }

  public static GroupPersonJoinDatasource_Factory create(
      Provider<GroupPersonJoinDao> groupPersonJoinDaoProvider) {
    return new GroupPersonJoinDatasource_Factory(groupPersonJoinDaoProvider);
  }

  /**
   * Static route that skips the provider and wraps the DAO it is given.
   */
  public static GroupPersonJoinDatasource newInstance(GroupPersonJoinDao groupPersonJoinDao) {
    return new GroupPersonJoinDatasource(groupPersonJoinDao);
  }
}

package com.norrevex.testing.provider;

import com.norrevex.simplechurch.provider.CommonComponent;

import javax.inject.Singleton;

import dagger.Component;

/**
 * The test object graph, built by DaggerApplicationTestComponent from ApplicationTestModule.
 */
@Singleton
@Component(modules = ApplicationTestModule.class)
interface ApplicationTestComponent extends CommonComponent {
}

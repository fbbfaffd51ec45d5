package com.norrevex.simplechurch.provider;

import javax.inject.Singleton;

import dagger.Component;

/**
 * The application's object graph, built by DaggerApplicationComponent from ApplicationModule.
 */
@Singleton
@Component(modules = ApplicationModule.class)
public interface ApplicationComponent extends CommonComponent {
}

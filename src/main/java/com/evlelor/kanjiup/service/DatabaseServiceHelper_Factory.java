/*
 * Builds DatabaseServiceHelper for the dependency graph: get() takes the Application from its
 * provider, calls the constructor, then runs the members injector on the new object.
 */
package com.evlelor.kanjiup.service;

import android.app.Application;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class DatabaseServiceHelper_Factory implements Factory<DatabaseServiceHelper> {
  private final MembersInjector<DatabaseServiceHelper> membersInjector;
  private final Provider<Application> applicationProvider;

  public DatabaseServiceHelper_Factory(
      MembersInjector<DatabaseServiceHelper> membersInjector, Provider<Application> applicationProvider) {
    this.membersInjector = membersInjector;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public DatabaseServiceHelper get() {
    // Each call to get() constructs a new helper; members are injected only after construction, so
    // constructor code cannot rely on injected fields.
    DatabaseServiceHelper helper = new DatabaseServiceHelper(applicationProvider.get());
    membersInjector.injectMembers(helper);
    return helper;
  }
}

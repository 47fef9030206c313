package com.evlelor.kanjiup.service;

import com.evlelor.kanjiup.data.DatabaseHelper;
import com.evlelor.kanjiup.data.KanjiDbHelperImpl;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DatabaseService_MembersInjector implements MembersInjector<DatabaseService> {
  private MembersInjector<BaseService> baseMembersInjector;
  private Provider<KanjiDbHelperImpl> kanjiDbHelperProvider;
  private Provider<DatabaseHelper> databaseHelperProvider;

  @Override
  public void injectMembers(DatabaseService instance) {
    // Fails at once on null instead of at the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members are injected before this class's own fields, so whatever BaseService
    // receives is in place first.
    baseMembersInjector.injectMembers(instance);
    instance.kanjiDbHelper = kanjiDbHelperProvider.get();
    instance.databaseHelper = databaseHelperProvider.get();
  }
}

/*
 * Fills DatabaseService's injected fields: injectMembers first lets the BaseService injector
 * handle superclass members, then pulls one object from each provider and assigns it to the
 * matching field.
 */
package com.evlelor.kanjiup.service;

import com.evlelor.kanjiup.data.DatabaseHelper;
import com.evlelor.kanjiup.data.KanjiDbHelperImpl;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DatabaseService_MembersInjector implements MembersInjector<DatabaseService> {
  private final MembersInjector<BaseService> baseMembersInjector;
  private final Provider<KanjiDbHelperImpl> kanjiDbHelperProvider;
  private final Provider<DatabaseHelper> databaseHelperProvider;

  public DatabaseService_MembersInjector(
      MembersInjector<BaseService> baseMembersInjector,
      Provider<KanjiDbHelperImpl> kanjiDbHelperProvider,
      Provider<DatabaseHelper> databaseHelperProvider) {
    this.baseMembersInjector = baseMembersInjector;
    this.kanjiDbHelperProvider = kanjiDbHelperProvider;
    this.databaseHelperProvider = databaseHelperProvider;
  }

  @Override
  public void injectMembers(DatabaseService instance) {
    // Rejects null up front with a clear message instead of failing on the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members are injected first, so the base part is set before the subclass fields.
    baseMembersInjector.injectMembers(instance);
    // Each injection asks the provider anew; whether the same helper instance comes back depends
    // on that provider's binding.
    instance.kanjiDbHelper = kanjiDbHelperProvider.get();
    instance.databaseHelper = databaseHelperProvider.get();
  }
}

/*
 * Fills AppSettingsActivity's injected fields. injectMembers first lets the parent injector handle
 * AppCompatPreferenceActivity's members, then takes a value from each provider for kanjiDbHelper
 * and databaseHelper. The static create method just calls the constructor with the same three
 * arguments.
 */
package com.evlelor.kanjiup.ui.activity;

import com.evlelor.kanjiup.data.DatabaseHelper;
import com.evlelor.kanjiup.data.KanjiDbHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AppSettingsActivity_MembersInjector
    implements MembersInjector<AppSettingsActivity> {
  private final MembersInjector<AppCompatPreferenceActivity> parentInjector;
  private final Provider<KanjiDbHelper> kanjiDbHelperProvider;
  private final Provider<DatabaseHelper> databaseHelperProvider;

  public AppSettingsActivity_MembersInjector(
      MembersInjector<AppCompatPreferenceActivity> parentInjector,
      Provider<KanjiDbHelper> kanjiDbHelperProvider,
      Provider<DatabaseHelper> databaseHelperProvider) {
    // These checks run only when assertions are enabled. Without them, a null argument is stored
    // and causes a NullPointerException on the first injectMembers call.
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert kanjiDbHelperProvider != null;
    this.kanjiDbHelperProvider = kanjiDbHelperProvider;
    assert databaseHelperProvider != null;
    this.databaseHelperProvider = databaseHelperProvider;
  }

  @Override
  public void injectMembers(AppSettingsActivity instance) {
    // A null instance is rejected with a clear message before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Parent members are injected before this class's own fields.
    parentInjector.injectMembers(instance);
    // get is called again on every injection, so each injected activity asks its provider anew.
    instance.kanjiDbHelper = kanjiDbHelperProvider.get();
    instance.databaseHelper = databaseHelperProvider.get();
  }

  public static MembersInjector<AppSettingsActivity> create(
      MembersInjector<AppCompatPreferenceActivity> parentInjector,
      Provider<KanjiDbHelper> kanjiDbHelperProvider,
      Provider<DatabaseHelper> databaseHelperProvider) {
    return new AppSettingsActivity_MembersInjector(
        parentInjector, kanjiDbHelperProvider, databaseHelperProvider);
  }
}

/*
 * Fills MainActivity's four injected fields. injectMembers first runs the AppCompatActivity
 * injector, then takes one value from each provider and assigns it straight to the field. Whether
 * a value is new or shared depends on the provider passed in. create builds the same object as the
 * constructor, and the constructor only checks its arguments through assertions, which run only
 * when assertions are enabled.
 */
package com.evlelor.kanjiup.ui.activity;

import android.content.SharedPreferences;
import android.support.v7.app.AppCompatActivity;

import com.evlelor.kanjiup.data.DatabaseHelper;
import com.evlelor.kanjiup.data.KanjiDbHelper;
import com.evlelor.kanjiup.iap.IapManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final MembersInjector<AppCompatActivity> supertypeInjector;
  private final Provider<SharedPreferences> prefsProvider;
  private final Provider<DatabaseHelper> databaseHelperProvider;
  private final Provider<KanjiDbHelper> kanjiDbHelperProvider;
  private final Provider<IapManager> iapManagerProvider;

  public MainActivity_MembersInjector(
      MembersInjector<AppCompatActivity> supertypeInjector,
      Provider<SharedPreferences> prefsProvider,
      Provider<DatabaseHelper> databaseHelperProvider,
      Provider<KanjiDbHelper> kanjiDbHelperProvider,
      Provider<IapManager> iapManagerProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert prefsProvider != null;
    this.prefsProvider = prefsProvider;
    assert databaseHelperProvider != null;
    this.databaseHelperProvider = databaseHelperProvider;
    assert kanjiDbHelperProvider != null;
    this.kanjiDbHelperProvider = kanjiDbHelperProvider;
    assert iapManagerProvider != null;
    this.iapManagerProvider = iapManagerProvider;
  }

  @Override
  public void injectMembers(MainActivity instance) {
    if (instance == null) {
      // Rejects a null target before any provider is asked for a value.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype's members are injected first, then this class's own fields.
    supertypeInjector.injectMembers(instance);
    instance.prefs = prefsProvider.get();
    instance.databaseHelper = databaseHelperProvider.get();
    instance.kanjiDbHelper = kanjiDbHelperProvider.get();
    instance.iapManager = iapManagerProvider.get();
  }

  public static MembersInjector<MainActivity> create(
      MembersInjector<AppCompatActivity> supertypeInjector,
      Provider<SharedPreferences> prefsProvider,
      Provider<DatabaseHelper> databaseHelperProvider,
      Provider<KanjiDbHelper> kanjiDbHelperProvider,
      Provider<IapManager> iapManagerProvider) {
    return new MainActivity_MembersInjector(
        supertypeInjector, prefsProvider, databaseHelperProvider, kanjiDbHelperProvider, iapManagerProvider);
  }
}

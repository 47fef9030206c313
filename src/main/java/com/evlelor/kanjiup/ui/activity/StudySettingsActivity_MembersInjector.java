/*
 * Fills the dependency fields of a StudySettingsActivity: injectMembers first runs the injector
 * for the AppCompatPreferenceActivity superclass, then sets kanjiDbHelper, databaseHelper and
 * iapManager from their providers. The static create factory and the constructor take the same
 * four arguments in the same order.
 */
package com.evlelor.kanjiup.ui.activity;

import com.evlelor.kanjiup.data.DatabaseHelper;
import com.evlelor.kanjiup.data.KanjiDbHelper;
import com.evlelor.kanjiup.iap.IapManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StudySettingsActivity_MembersInjector implements MembersInjector<StudySettingsActivity> {
  private final MembersInjector<AppCompatPreferenceActivity> superInjector;
  private final Provider<KanjiDbHelper> kanjiDbHelperProvider;
  private final Provider<DatabaseHelper> databaseHelperProvider;
  private final Provider<IapManager> iapManagerProvider;

  public StudySettingsActivity_MembersInjector(
      MembersInjector<AppCompatPreferenceActivity> superInjector, 
      Provider<KanjiDbHelper> kanjiDbHelperProvider, 
      Provider<DatabaseHelper> databaseHelperProvider, 
      Provider<IapManager> iapManagerProvider) {  
    // Each assert rejects a null argument only when the JVM runs with assertions enabled.
    assert superInjector != null;
    this.superInjector = superInjector;
    assert kanjiDbHelperProvider != null;
    this.kanjiDbHelperProvider = kanjiDbHelperProvider;
    assert databaseHelperProvider != null;
    this.databaseHelperProvider = databaseHelperProvider;
    assert iapManagerProvider != null;
    this.iapManagerProvider = iapManagerProvider;
  }

  @Override
  public void injectMembers(StudySettingsActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The superclass fields are filled before this class's own, so the inherited part of the
    // instance is complete first.
    superInjector.injectMembers(instance);
    // Each provider's get is called once per injectMembers call; whether it hands back a shared
    // object depends on the provider.
    instance.kanjiDbHelper = kanjiDbHelperProvider.get();
    instance.databaseHelper = databaseHelperProvider.get();
    instance.iapManager = iapManagerProvider.get();
  }

  public static MembersInjector<StudySettingsActivity> create(
      MembersInjector<AppCompatPreferenceActivity> superInjector, 
      Provider<KanjiDbHelper> kanjiDbHelperProvider, 
      Provider<DatabaseHelper> databaseHelperProvider, 
      Provider<IapManager> iapManagerProvider) {  
      return new StudySettingsActivity_MembersInjector(superInjector, kanjiDbHelperProvider, databaseHelperProvider, iapManagerProvider);
  }
}

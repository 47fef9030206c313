/*
 * Fills the kanjiDbHelper, databaseHelper and iapManager fields of a MenuFragment: injectMembers
 * runs the support Fragment superclass injector first, then assigns each field from its provider.
 * The constructor and the static create factory take the same four arguments in the same order.
 */
package com.evlelor.kanjiup.ui.fragment;

import android.support.v4.app.Fragment;

import com.evlelor.kanjiup.data.DatabaseHelper;
import com.evlelor.kanjiup.data.KanjiDbHelper;
import com.evlelor.kanjiup.iap.IapManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MenuFragment_MembersInjector implements MembersInjector<MenuFragment> {
  private final MembersInjector<Fragment> superInjector;
  private final Provider<KanjiDbHelper> kanjiDbHelperProvider;
  private final Provider<DatabaseHelper> databaseHelperProvider;
  private final Provider<IapManager> iapManagerProvider;

  public MenuFragment_MembersInjector(
      MembersInjector<Fragment> superInjector, 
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
  public void injectMembers(MenuFragment instance) {
    // A null target fails before the superclass injector or any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass fields are filled first, then this class's three fields, each from one get call
    // per injection.
    superInjector.injectMembers(instance);
    instance.kanjiDbHelper = kanjiDbHelperProvider.get();
    instance.databaseHelper = databaseHelperProvider.get();
    instance.iapManager = iapManagerProvider.get();
  }

  public static MembersInjector<MenuFragment> create(
      MembersInjector<Fragment> superInjector, 
      Provider<KanjiDbHelper> kanjiDbHelperProvider, 
      Provider<DatabaseHelper> databaseHelperProvider, 
      Provider<IapManager> iapManagerProvider) {  
      return new MenuFragment_MembersInjector(superInjector, kanjiDbHelperProvider, databaseHelperProvider, iapManagerProvider);
  }
}

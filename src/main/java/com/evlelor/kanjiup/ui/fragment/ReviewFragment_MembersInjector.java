/*
 * Fills the kanjiDbHelper and databaseHelper fields of a ReviewFragment after running the injector
 * for the support Fragment superclass; create builds an instance from the same three arguments as
 * the constructor.
 */
package com.evlelor.kanjiup.ui.fragment;

import android.support.v4.app.Fragment;

import com.evlelor.kanjiup.data.DatabaseHelper;
import com.evlelor.kanjiup.data.KanjiDbHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReviewFragment_MembersInjector implements MembersInjector<ReviewFragment> {
  private final MembersInjector<Fragment> superInjector;
  private final Provider<KanjiDbHelper> kanjiDbHelperProvider;
  private final Provider<DatabaseHelper> databaseHelperProvider;

  public ReviewFragment_MembersInjector(
      MembersInjector<Fragment> superInjector, 
      Provider<KanjiDbHelper> kanjiDbHelperProvider, 
      Provider<DatabaseHelper> databaseHelperProvider) {  
    // Each assert rejects a null argument only when assertions are enabled.
    assert superInjector != null;
    this.superInjector = superInjector;
    assert kanjiDbHelperProvider != null;
    this.kanjiDbHelperProvider = kanjiDbHelperProvider;
    assert databaseHelperProvider != null;
    this.databaseHelperProvider = databaseHelperProvider;
  }

  @Override
  public void injectMembers(ReviewFragment instance) {
    // A null target fails with a NullPointerException before anything is injected.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    superInjector.injectMembers(instance);
    // Each field gets a value from its provider's get on every injectMembers call, after the
    // superclass fields are set.
    instance.kanjiDbHelper = kanjiDbHelperProvider.get();
    instance.databaseHelper = databaseHelperProvider.get();
  }

  public static MembersInjector<ReviewFragment> create(
      MembersInjector<Fragment> superInjector, 
      Provider<KanjiDbHelper> kanjiDbHelperProvider, 
      Provider<DatabaseHelper> databaseHelperProvider) {  
      return new ReviewFragment_MembersInjector(superInjector, kanjiDbHelperProvider, databaseHelperProvider);
  }
}

/*
 * Fills the kanjiDbHelper and databaseHelper fields of a ChapterListFragment after first running
 * the injector for the support Fragment superclass; create builds an instance from the same three
 * arguments the constructor takes.
 */
package com.evlelor.kanjiup.ui.fragment;

import android.support.v4.app.Fragment;

import com.evlelor.kanjiup.data.DatabaseHelper;
import com.evlelor.kanjiup.data.KanjiDbHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChapterListFragment_MembersInjector implements MembersInjector<ChapterListFragment> {
  private final MembersInjector<Fragment> superInjector;
  private final Provider<KanjiDbHelper> kanjiDbHelperProvider;
  private final Provider<DatabaseHelper> databaseHelperProvider;

  public ChapterListFragment_MembersInjector(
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
  public void injectMembers(ChapterListFragment instance) {
    // A null target fails at once with a NullPointerException, before any provider is asked for a
    // value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    superInjector.injectMembers(instance);
    // Both fields are assigned from a new provider call on every injection, after the superclass
    // fields are set.
    instance.kanjiDbHelper = kanjiDbHelperProvider.get();
    instance.databaseHelper = databaseHelperProvider.get();
  }

  public static MembersInjector<ChapterListFragment> create(
      MembersInjector<Fragment> superInjector, 
      Provider<KanjiDbHelper> kanjiDbHelperProvider, 
      Provider<DatabaseHelper> databaseHelperProvider) {  
      return new ChapterListFragment_MembersInjector(superInjector, kanjiDbHelperProvider, databaseHelperProvider);
  }
}

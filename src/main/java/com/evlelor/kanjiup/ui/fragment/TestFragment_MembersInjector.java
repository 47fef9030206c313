/*
 * Fills the injected fields of a TestFragment. The Fragment-level injector runs first, and then
 * each provider's get() result is assigned straight into the fragment's kanjiDbHelper and
 * databaseHelper fields. The static create factory builds the injector from the same three
 * dependencies.
 */
package com.evlelor.kanjiup.ui.fragment;

import android.support.v4.app.Fragment;

import com.evlelor.kanjiup.data.DatabaseHelper;
import com.evlelor.kanjiup.data.KanjiDbHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TestFragment_MembersInjector implements MembersInjector<TestFragment> {
  private final MembersInjector<Fragment> superMembersInjector;
  private final Provider<KanjiDbHelper> kanjiDbHelperProvider;
  private final Provider<DatabaseHelper> databaseHelperProvider;

  public TestFragment_MembersInjector(MembersInjector<Fragment> superMembersInjector,
      Provider<KanjiDbHelper> kanjiDbHelperProvider,
      Provider<DatabaseHelper> databaseHelperProvider) {
    // These asserts only run when assertions are enabled, so without them a null provider shows up
    // as a NullPointerException on the first injectMembers call.
    assert superMembersInjector != null;
    this.superMembersInjector = superMembersInjector;
    assert kanjiDbHelperProvider != null;
    this.kanjiDbHelperProvider = kanjiDbHelperProvider;
    assert databaseHelperProvider != null;
    this.databaseHelperProvider = databaseHelperProvider;
  }

  @Override
  public void injectMembers(TestFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members are injected before the subclass fields, so the Fragment part is complete
    // first.
    superMembersInjector.injectMembers(instance);
    // get() is called on every injection, so the binding behind each provider decides whether
    // fragments share one instance.
    instance.kanjiDbHelper = kanjiDbHelperProvider.get();
    instance.databaseHelper = databaseHelperProvider.get();
  }

  public static MembersInjector<TestFragment> create(
      MembersInjector<Fragment> superMembersInjector,
      Provider<KanjiDbHelper> kanjiDbHelperProvider,
      Provider<DatabaseHelper> databaseHelperProvider) {
    return new TestFragment_MembersInjector(
        superMembersInjector, kanjiDbHelperProvider, databaseHelperProvider);
  }
}

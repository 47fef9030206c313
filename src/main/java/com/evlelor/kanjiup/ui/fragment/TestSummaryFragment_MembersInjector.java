/*
 * Fills the injected fields of a TestSummaryFragment. The Fragment-level injector runs first, and
 * then the three providers supply the KanjiDbHelper, DatabaseHelper and IapManager, which are
 * written straight into the fragment's fields. The fragment calls this injection through its
 * application component in onActivityCreated, before its background task reads those fields. The
 * static create factory builds the injector from the same four dependencies.
 */
package com.evlelor.kanjiup.ui.fragment;

import android.support.v4.app.Fragment;

import com.evlelor.kanjiup.data.DatabaseHelper;
import com.evlelor.kanjiup.data.KanjiDbHelper;
import com.evlelor.kanjiup.iap.IapManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TestSummaryFragment_MembersInjector
    implements MembersInjector<TestSummaryFragment> {
  private final MembersInjector<Fragment> superMembersInjector;
  private final Provider<KanjiDbHelper> kanjiDbHelperProvider;
  private final Provider<DatabaseHelper> databaseHelperProvider;
  private final Provider<IapManager> iapManagerProvider;

  public TestSummaryFragment_MembersInjector(
      MembersInjector<Fragment> superMembersInjector,
      Provider<KanjiDbHelper> kanjiDbHelperProvider,
      Provider<DatabaseHelper> databaseHelperProvider,
      Provider<IapManager> iapManagerProvider) {
    // These asserts only run when assertions are enabled. Otherwise a null provider only fails
    // later, when injectMembers calls it.
    assert superMembersInjector != null;
    this.superMembersInjector = superMembersInjector;
    assert kanjiDbHelperProvider != null;
    this.kanjiDbHelperProvider = kanjiDbHelperProvider;
    assert databaseHelperProvider != null;
    this.databaseHelperProvider = databaseHelperProvider;
    assert iapManagerProvider != null;
    this.iapManagerProvider = iapManagerProvider;
  }

  @Override
  public void injectMembers(TestSummaryFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass injection comes first, so the Fragment part is complete before the subclass
    // fields are set.
    superMembersInjector.injectMembers(instance);
    instance.kanjiDbHelper = kanjiDbHelperProvider.get();
    instance.databaseHelper = databaseHelperProvider.get();
    // iapManager is the field the summary task reads to decide what it passes into the review
    // selection.
    instance.iapManager = iapManagerProvider.get();
  }

  /**
   * This takes the same arguments as the constructor, in the same order, and returns a new
   * injector each time it is called.
   */
  public static MembersInjector<TestSummaryFragment> create(
      MembersInjector<Fragment> superMembersInjector,
      Provider<KanjiDbHelper> kanjiDbHelperProvider,
      Provider<DatabaseHelper> databaseHelperProvider,
      Provider<IapManager> iapManagerProvider) {
    return new TestSummaryFragment_MembersInjector(
        superMembersInjector, kanjiDbHelperProvider, databaseHelperProvider, iapManagerProvider);
  }
}

/*
 * Fills FlashcardView's injected field. The CardView-level injector runs first, and then the
 * provider supplies the DatabaseHelper assigned to the view.
 */
package com.evlelor.kanjiup.ui.view;

import android.support.v7.widget.CardView;

import com.evlelor.kanjiup.data.DatabaseHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FlashcardView_MembersInjector implements MembersInjector<FlashcardView> {
  private final MembersInjector<CardView> superMembersInjector;
  private final Provider<DatabaseHelper> databaseHelperProvider;

  public FlashcardView_MembersInjector(
      MembersInjector<CardView> superMembersInjector,
      Provider<DatabaseHelper> databaseHelperProvider) {
    // Asserts only run when assertions are enabled, so otherwise a null provider fails inside
    // injectMembers.
    assert superMembersInjector != null;
    this.superMembersInjector = superMembersInjector;
    assert databaseHelperProvider != null;
    this.databaseHelperProvider = databaseHelperProvider;
  }

  @Override
  public void injectMembers(FlashcardView instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The superclass part is injected first, and then databaseHelper is set from a fresh get()
    // call.
    superMembersInjector.injectMembers(instance);
    instance.databaseHelper = databaseHelperProvider.get();
  }

  public static MembersInjector<FlashcardView> create(
      MembersInjector<CardView> superMembersInjector,
      Provider<DatabaseHelper> databaseHelperProvider) {
    return new FlashcardView_MembersInjector(superMembersInjector, databaseHelperProvider);
  }
}

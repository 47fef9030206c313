/*
 * Wires the graph by hand. initialize wraps each module method in a ScopedProvider, which calls it
 * on the first get and returns that same object afterwards, then builds one members injector per
 * injectable class from those providers. Each inject method hands the instance to its prepared
 * injector. The factories read the Builder's modules only when first asked, so an unset module
 * fails at the first get of one of its providers, not at build.
 */
package com.evlelor.kanjiup.di.component;

import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

import com.evlelor.kanjiup.adapter.ChapterAdapter;
import com.evlelor.kanjiup.adapter.ChapterAdapter_MembersInjector;
import com.evlelor.kanjiup.adapter.FlashcardAdapter;
import com.evlelor.kanjiup.adapter.FlashcardAdapter_MembersInjector;
import com.evlelor.kanjiup.adapter.KanjiTextAdapter;
import com.evlelor.kanjiup.adapter.KanjiTextAdapter_MembersInjector;
import com.evlelor.kanjiup.data.DatabaseHelper;
import com.evlelor.kanjiup.data.KanjiDbHelper;
import com.evlelor.kanjiup.di.module.ApplicationModule;
import com.evlelor.kanjiup.di.module.DataModule;
import com.evlelor.kanjiup.iap.IapManager;
import com.evlelor.kanjiup.ui.activity.AboutActivity;
import com.evlelor.kanjiup.ui.activity.AppSettingsActivity;
import com.evlelor.kanjiup.ui.activity.AppSettingsActivity_MembersInjector;
import com.evlelor.kanjiup.ui.activity.MainActivity;
import com.evlelor.kanjiup.ui.activity.MainActivity_MembersInjector;
import com.evlelor.kanjiup.ui.activity.StudySettingsActivity;
import com.evlelor.kanjiup.ui.activity.StudySettingsActivity_MembersInjector;
import com.evlelor.kanjiup.ui.fragment.ChapterListFragment;
import com.evlelor.kanjiup.ui.fragment.ChapterListFragment_MembersInjector;
import com.evlelor.kanjiup.ui.fragment.MenuFragment;
import com.evlelor.kanjiup.ui.fragment.MenuFragment_MembersInjector;
import com.evlelor.kanjiup.ui.fragment.ReviewFragment;
import com.evlelor.kanjiup.ui.fragment.ReviewFragment_MembersInjector;
import com.evlelor.kanjiup.ui.fragment.TestFragment;
import com.evlelor.kanjiup.ui.fragment.TestFragment_MembersInjector;
import com.evlelor.kanjiup.ui.fragment.TestSummaryFragment;
import com.evlelor.kanjiup.ui.fragment.TestSummaryFragment_MembersInjector;
import com.evlelor.kanjiup.ui.view.FlashcardView;
import com.evlelor.kanjiup.ui.view.FlashcardView_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import javax.inject.Provider;

/**
 * The component as Dagger would generate it. Annotation processing is off, because the committed
 * *_MembersInjector classes would otherwise be generated a second time, so it is written here on
 * Dagger's runtime. Every provider is scoped, so each repository is created once.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Created once in initialize and shared by every injector, so all injected classes see the same
   * instances.
   */
  private Provider<SharedPreferences> provideSharedPreferencesProvider;
  private Provider<IapManager> provideIapManagerProvider;
  private Provider<KanjiDbHelper> provideKanjiDbHelperProvider;
  private Provider<DatabaseHelper> provideDatabaseHelperProvider;
  /**
   * One injector per injectable class, built after the providers because create captures the
   * provider objects.
   */
  private MembersInjector<MainActivity> mainActivityMembersInjector;
  private MembersInjector<AppSettingsActivity> appSettingsActivityMembersInjector;
  private MembersInjector<StudySettingsActivity> studySettingsActivityMembersInjector;
  private MembersInjector<ChapterListFragment> chapterListFragmentMembersInjector;
  private MembersInjector<MenuFragment> menuFragmentMembersInjector;
  private MembersInjector<ReviewFragment> reviewFragmentMembersInjector;
  private MembersInjector<TestFragment> testFragmentMembersInjector;
  private MembersInjector<TestSummaryFragment> testSummaryFragmentMembersInjector;
  private MembersInjector<ChapterAdapter> chapterAdapterMembersInjector;
  private MembersInjector<FlashcardAdapter> flashcardAdapterMembersInjector;
  private MembersInjector<KanjiTextAdapter> kanjiTextAdapterMembersInjector;
  private MembersInjector<FlashcardView> flashcardViewMembersInjector;

  /**
   * Reached only through Builder.build.
   */
  private DaggerApplicationComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // The anonymous Factory runs at most once; ScopedProvider caches its result for every later
    // get.
    this.provideSharedPreferencesProvider = ScopedProvider.create(new Factory<SharedPreferences>() {
      @Override public SharedPreferences get() {
        // builder.applicationModule is read now, at first use, not when the component is built.
        return builder.applicationModule.provideSharedPreferences();
      }
    });
    this.provideIapManagerProvider = ScopedProvider.create(new Factory<IapManager>() {
      @Override public IapManager get() {
        return builder.applicationModule.provideIapManager();
      }
    });
    this.provideKanjiDbHelperProvider = ScopedProvider.create(new Factory<KanjiDbHelper>() {
      @Override public KanjiDbHelper get() {
        return builder.dataModule.provideKanjiDbHelper();
      }
    });
    this.provideDatabaseHelperProvider = ScopedProvider.create(new Factory<DatabaseHelper>() {
      @Override public DatabaseHelper get() {
        // The user database gets its KanjiDbHelper from the scoped provider, so both repositories
        // share one kanji store; asking for DatabaseHelper first creates that store as well.
        return builder.dataModule.provideDatabaseHelper(provideKanjiDbHelperProvider.get());
      }
    });
    // Arguments follow each create's parameter list; the no-op base injector stands for the
    // supertype, which has no fields to fill.
    this.mainActivityMembersInjector = MainActivity_MembersInjector.create(MembersInjectors.noOp(),
        provideSharedPreferencesProvider, provideDatabaseHelperProvider, provideKanjiDbHelperProvider, provideIapManagerProvider);
    this.appSettingsActivityMembersInjector = AppSettingsActivity_MembersInjector.create(MembersInjectors.noOp(),
        provideKanjiDbHelperProvider, provideDatabaseHelperProvider);
    this.studySettingsActivityMembersInjector = StudySettingsActivity_MembersInjector.create(MembersInjectors.noOp(),
        provideKanjiDbHelperProvider, provideDatabaseHelperProvider, provideIapManagerProvider);
    // The type witness names the support Fragment as the supertype whose injector runs first.
    this.chapterListFragmentMembersInjector = ChapterListFragment_MembersInjector.create(MembersInjectors.<Fragment>noOp(),
        provideKanjiDbHelperProvider, provideDatabaseHelperProvider);
    this.menuFragmentMembersInjector = MenuFragment_MembersInjector.create(MembersInjectors.<Fragment>noOp(),
        provideKanjiDbHelperProvider, provideDatabaseHelperProvider, provideIapManagerProvider);
    this.reviewFragmentMembersInjector = ReviewFragment_MembersInjector.create(MembersInjectors.<Fragment>noOp(),
        provideKanjiDbHelperProvider, provideDatabaseHelperProvider);
    this.testFragmentMembersInjector = TestFragment_MembersInjector.create(MembersInjectors.<Fragment>noOp(),
        provideKanjiDbHelperProvider, provideDatabaseHelperProvider);
    this.testSummaryFragmentMembersInjector = TestSummaryFragment_MembersInjector.create(MembersInjectors.<Fragment>noOp(),
        provideKanjiDbHelperProvider, provideDatabaseHelperProvider, provideIapManagerProvider);
    this.chapterAdapterMembersInjector = ChapterAdapter_MembersInjector.create(MembersInjectors.noOp(),
        provideKanjiDbHelperProvider, provideDatabaseHelperProvider, provideIapManagerProvider);
    // Each injector gets only the providers its class asks for: the flashcard adapter needs just
    // the kanji store, and FlashcardView just the user database.
    this.flashcardAdapterMembersInjector = FlashcardAdapter_MembersInjector.create(MembersInjectors.noOp(),
        provideKanjiDbHelperProvider);
    this.kanjiTextAdapterMembersInjector = KanjiTextAdapter_MembersInjector.create(MembersInjectors.noOp(),
        provideKanjiDbHelperProvider);
    this.flashcardViewMembersInjector = FlashcardView_MembersInjector.create(MembersInjectors.noOp(),
        provideDatabaseHelperProvider);
  }

  /**
   * Must be called once the activity exists and before it reads any injected field.
   */
  @Override
  public void inject(MainActivity activity) {
    mainActivityMembersInjector.injectMembers(activity);
  }

  /**
   * AboutActivity has no injected field.
   */
  @Override
  public void inject(AboutActivity activity) {
    MembersInjectors.<AboutActivity>noOp().injectMembers(activity);
  }

  @Override
  public void inject(AppSettingsActivity activity) {
    appSettingsActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(StudySettingsActivity activity) {
    studySettingsActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(ChapterListFragment fragment) {
    chapterListFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(MenuFragment fragment) {
    menuFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(ReviewFragment fragment) {
    reviewFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(TestFragment fragment) {
    testFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(TestSummaryFragment fragment) {
    testSummaryFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(ChapterAdapter adapter) {
    chapterAdapterMembersInjector.injectMembers(adapter);
  }

  @Override
  public void inject(FlashcardAdapter adapter) {
    flashcardAdapterMembersInjector.injectMembers(adapter);
  }

  @Override
  public void inject(KanjiTextAdapter adapter) {
    kanjiTextAdapterMembersInjector.injectMembers(adapter);
  }

  @Override
  public void inject(FlashcardView view) {
    flashcardViewMembersInjector.injectMembers(view);
  }

  /**
   * Holds the modules that the providers call into; initialize keeps a reference to the Builder
   * itself, not copies of its fields.
   */
  public static final class Builder {
    private ApplicationModule applicationModule;
    private DataModule dataModule;

    private Builder() {
    }

    /**
     * No check is made here; a module left unset surfaces as a NullPointerException the first time
     * one of its providers is used.
     */
    public ApplicationComponent build() {
      return new DaggerApplicationComponent(this);
    }

    /**
     * Returns the Builder for chaining; because the providers read the Builder lazily, a module
     * set after build still takes effect for any provider not yet used.
     */
    public Builder applicationModule(ApplicationModule applicationModule) {
      this.applicationModule = applicationModule;
      return this;
    }

    public Builder dataModule(DataModule dataModule) {
      this.dataModule = dataModule;
      return this;
    }
  }
}

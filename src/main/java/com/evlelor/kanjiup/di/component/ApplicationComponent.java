/*
 * Lists each class whose @Inject fields the graph can fill. Each inject method takes an object
 * that Android or the app has already built and fills its fields from ApplicationModule and
 * DataModule. The @Singleton scope lets those modules' @Singleton providers keep one instance for
 * the life of the component. DaggerApplicationComponent implements it, and a class not listed here
 * has no way to receive fields from it.
 */
package com.evlelor.kanjiup.di.component;

import com.evlelor.kanjiup.adapter.ChapterAdapter;
import com.evlelor.kanjiup.adapter.FlashcardAdapter;
import com.evlelor.kanjiup.adapter.KanjiTextAdapter;
import com.evlelor.kanjiup.di.module.ApplicationModule;
import com.evlelor.kanjiup.di.module.DataModule;
import com.evlelor.kanjiup.ui.activity.AboutActivity;
import com.evlelor.kanjiup.ui.activity.AppSettingsActivity;
import com.evlelor.kanjiup.ui.activity.MainActivity;
import com.evlelor.kanjiup.ui.activity.StudySettingsActivity;
import com.evlelor.kanjiup.ui.fragment.ChapterListFragment;
import com.evlelor.kanjiup.ui.fragment.MenuFragment;
import com.evlelor.kanjiup.ui.fragment.ReviewFragment;
import com.evlelor.kanjiup.ui.fragment.TestFragment;
import com.evlelor.kanjiup.ui.fragment.TestSummaryFragment;
import com.evlelor.kanjiup.ui.view.FlashcardView;

import javax.inject.Singleton;

import dagger.Component;

/**
 * Injects the repositories into every screen, adapter and view that asks for them.
 */
@Singleton
@Component(modules = {ApplicationModule.class, DataModule.class})
public interface ApplicationComponent {
    // The injector is chosen by the declared parameter type, so each concrete class needs its own
    // overload.
    void inject(MainActivity activity);

    void inject(AboutActivity activity);

    void inject(AppSettingsActivity activity);

    void inject(StudySettingsActivity activity);

    void inject(ChapterListFragment fragment);

    void inject(MenuFragment fragment);

    void inject(ReviewFragment fragment);

    void inject(TestFragment fragment);

    void inject(TestSummaryFragment fragment);

    void inject(ChapterAdapter adapter);

    void inject(FlashcardAdapter adapter);

    void inject(KanjiTextAdapter adapter);

    void inject(FlashcardView view);
}

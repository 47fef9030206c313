/*
 * Provides the application-wide SharedPreferences and IapManager, both made from the Application
 * given to the constructor. With @Singleton inside the component's scope, each method runs at most
 * once per component.
 */
package com.evlelor.kanjiup.di.module;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.evlelor.kanjiup.iap.IapManager;
import com.evlelor.kanjiup.iap.IapManagerImpl;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * Application-wide services: the default shared preferences and in-app purchases.
 */
@Module
public class ApplicationModule {
    private final Application application;

    public ApplicationModule(Application application) {
        this.application = application;
    }

    @Provides
    @Singleton
    public SharedPreferences provideSharedPreferences() {
        // The app's default preferences file, the same one that preference screens write to by
        // default.
        return PreferenceManager.getDefaultSharedPreferences(application);
    }

    @Provides
    @Singleton
    public IapManager provideIapManager() {
        // The Application, not an activity, is passed so the manager never holds a screen that has
        // closed.
        return new IapManagerImpl(application);
    }
}

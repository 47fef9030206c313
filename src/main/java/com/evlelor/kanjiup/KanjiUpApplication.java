/*
 * Sets up the process at startup: after the framework's own onCreate it installs LeakCanary,
 * starts Crashlytics through Fabric, and builds the Dagger component that adapters fetch for field
 * injection.
 */
package com.evlelor.kanjiup;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.evlelor.kanjiup.di.component.ApplicationComponent;
import com.evlelor.kanjiup.di.component.DaggerApplicationComponent;
import com.evlelor.kanjiup.di.module.ApplicationModule;
import com.evlelor.kanjiup.di.module.DataModule;
import com.squareup.leakcanary.LeakCanary;

import io.fabric.sdk.android.Fabric;

/**
 * KanjiUp application class, extends {@link android.app.Application}.
 */
public class KanjiUpApplication extends Application {

    /**
     * Dagger application component.
     */
    private ApplicationComponent applicationComponent;

    /**
     * The order matters for getApplicationComponent: it returns null until this method has built
     * the component at its end.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // install LeakCanary
        LeakCanary.install(this);

        // initialize Crashlytics
        Fabric.with(this, new Crashlytics());

        applicationComponent = createApplicationComponent();
    }

    /**
     * Both modules receive this application, so the objects they provide can use the application
     * context. A subclass can override this method to supply a different component.
     */
    protected ApplicationComponent createApplicationComponent() {
        return DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(this))
                .dataModule(new DataModule(this))
                .build();
    }

    public ApplicationComponent getApplicationComponent() {
        return applicationComponent;
    }

}

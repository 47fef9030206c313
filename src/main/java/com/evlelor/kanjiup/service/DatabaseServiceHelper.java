/*
 * Ties ServiceHelper to DatabaseService; the injected constructor gets the Application, and
 * Singleton scoping keeps one instance per component.
 */
package com.evlelor.kanjiup.service;

import android.app.Application;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DatabaseServiceHelper extends ServiceHelper {

    @Inject
    public DatabaseServiceHelper(Application application) {
        super(application, DatabaseService.class);
    }
}

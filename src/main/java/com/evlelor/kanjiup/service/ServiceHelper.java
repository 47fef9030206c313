/*
 * Holds the Application and the BaseService subclass a helper targets; subclasses fix that class
 * through the constructor.
 */
package com.evlelor.kanjiup.service;

import android.app.Application;

public abstract class ServiceHelper {

    private final Application application;
    private Class<? extends BaseService> serviceClass;

    public ServiceHelper(Application application, Class<? extends BaseService> serviceClass) {
        this.application = application;
        this.serviceClass = serviceClass;
    }
}

/*
 * Robolectric shadow that takes over DrawableInflater's constructor: it runs the real constructor
 * on the real object with the same Resources, but passes the loader that loaded DrawableInflater
 * instead of the one the caller gave.
 */
package com.evlelor.kanjiup;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.content.res.Resources;
import android.graphics.drawable.DrawableInflater;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

/**
 * Host fix, not app code: the support library's TintResources is built with the public Resources
 * constructor, which takes the JVM's system class loader. Under Robolectric that loader cannot
 * give the sandbox's framework drawables (a ProgressBar's spinner), so the inflater is handed the
 * sandbox's loader, as a device's resources would have.
 */
@Implements(DrawableInflater.class)
public class ShadowDrawableInflater {
    /**
     * Robolectric injects the instance being constructed here.
     */
    @RealObject DrawableInflater realInflater;

    @Implementation
    protected void __constructor__(Resources res, ClassLoader classLoader) {
        // The classLoader argument is deliberately not used.
        Shadow.invokeConstructor(DrawableInflater.class, realInflater,
                from(Resources.class, res), from(ClassLoader.class, DrawableInflater.class.getClassLoader()));
    }
}

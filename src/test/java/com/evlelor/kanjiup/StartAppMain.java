/*
 * Runs StartApp through JUnitCore, prints each failure's trace to standard error and exits with 0
 * on success or 1 otherwise.
 */
package com.evlelor.kanjiup;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Plain main for the start: runs StartApp outside surefire.
 */
public class StartAppMain {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        // Robolectric leaves a non-daemon main thread running, so the JVM is ended here
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

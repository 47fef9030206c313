/*
 * Declares a generic interface, typed by a result, that has no methods.
 */
package com.evlelor.kanjiup.util;

public interface TaskListener<Result> {
}

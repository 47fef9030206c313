/*
 * Declares a class holding one private static string, installationId, which starts null.
 */
package com.evlelor.kanjiup.util;

public class Installation {
    private static String installationId = null;
}

/*
 * Declares a class holding only a private static character array named key.
 */
package com.evlelor.kanjiup.util;

public class Crypto {
    private static final char[] key = {
                                'K', 'E', 'Y', '_', 'P', 'L', 'A', 'C',
                                'E', 'H', 'O', 'L', 'D', 'E', 'R'};
}

/*
 * Declares an empty class in the utility package, with no members.
 */
package com.evlelor.kanjiup.util;

public class MappedCSVReader {
}

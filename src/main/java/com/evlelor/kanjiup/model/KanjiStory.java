/*
 * Empty class holding no state and declaring no behaviour.
 */
package com.evlelor.kanjiup.model;

public class KanjiStory {
}

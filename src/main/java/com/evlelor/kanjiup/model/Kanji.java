/*
 * Holds one kanji as KanjiDbHelperImpl.getKanji reads it from the store. All fields are set once
 * in the constructor and only read afterwards. index carries the frame number, and strokeCount is
 * passed separately even though the store derives it from the length of strokes.
 */
package com.evlelor.kanjiup.model;

/**
 * One kanji of the store: its character, frame number, meaning, readings ('|' between readings)
 * and one SVG path per stroke in a 109 by 109 box.
 */
public class Kanji {
  private final String kanji;
  private final int index;
  private final int strokeCount;
  private final String meaning;
  private final String onyomi;
  private final String kunyomi;
  private final String[] strokes;

  public Kanji(String kanji, int index, int strokeCount, String meaning, String onyomi,
               String kunyomi, String[] strokes) {
    this.kanji = kanji;
    this.index = index;
    this.strokeCount = strokeCount;
    this.meaning = meaning;
    this.onyomi = onyomi;
    this.kunyomi = kunyomi;
    this.strokes = strokes;
  }

  public String getKanji() {
    return kanji;
  }

  public int getIndex() {
    return index;
  }

  public int getStrokeCount() {
    return strokeCount;
  }

  public String getMeaning() {
    return meaning;
  }

  public String getOnyomi() {
    return onyomi;
  }

  public String getKunyomi() {
    return kunyomi;
  }

  /**
   * Returns the array itself, so changes made by a caller reach this object.
   */
  public String[] getStrokes() {
    return strokes;
  }
}

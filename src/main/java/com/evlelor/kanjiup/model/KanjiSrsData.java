/*
 * Carries one kanji's SRS counts and the time it was last seen as public final fields, and is
 * returned in lists by DatabaseHelper.getAllSrsData. The values are stored as given, with no check
 * linking streak to correct or incorrect.
 */
package com.evlelor.kanjiup.model;

import java.util.Date;

/**
 * The SRS record of one kanji. A lastDate at the epoch marks a kanji never answered.
 */
public class KanjiSrsData {
  public final int kanjiId;
  public final int correct;
  public final int incorrect;
  public final int streak;
  /**
   * Only the reference is final; Date itself is mutable and is shared with whoever passed it in.
   */
  public final Date lastDate;

  public KanjiSrsData(int kanjiId, int correct, int incorrect, int streak, Date lastDate) {
    this.kanjiId = kanjiId;
    this.correct = correct;
    this.incorrect = incorrect;
    this.streak = streak;
    this.lastDate = lastDate;
  }
}

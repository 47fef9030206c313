/*
 * Value holder for one lesson's result: counts, a date, and average and best scores, read through
 * getters. isEmpty looks only at the date and the two scores and ignores counts and lesson id, so
 * new LessonScore(5, 3, 4, null, 0, 0).isEmpty() is true. The no-argument constructor always
 * yields an empty score.
 */
package com.evlelor.kanjiup.model;

import java.util.Date;

public class LessonScore {

  long lessonId;
  int correct;
  int total;
  Date date;
  float averageScore;
  float bestScore;

  /**
   * Creates an empty score.
   */
  public LessonScore() {
    averageScore = 0;
    bestScore = 0;
    date = null;
  }

  public LessonScore(
    long lessonId,
    int correct,
    int total,
    Date date,
    float averageScore,
    float bestScore
  ) {
    this.lessonId = lessonId;
    this.correct = correct;
    this.total = total;
    this.date = date;
    this.averageScore = averageScore;
    this.bestScore = bestScore;
  }

  public boolean isEmpty() {
    return (date == null && averageScore == 0 && bestScore == 0);
  }

  public int getCorrect() {
    return this.correct;
  }

  public int getTotal() {
    return this.total;
  }

  public Date getDate() {
    return this.date;
  }

  public float getAverageScore() {
    return averageScore;
  }

  public float getBestScore() {
    return bestScore;
  }
}

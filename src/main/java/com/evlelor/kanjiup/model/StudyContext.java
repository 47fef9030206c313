/*
 * Serializable study state made of a fixed KanjiOrder plus a lesson and an index array that
 * setters can replace. The array reference is stored as given, so code sharing it sees each
 * other's element changes.
 */
package com.evlelor.kanjiup.model;

import java.io.Serializable;

public class StudyContext implements Serializable {
  private final KanjiOrder order;
  private Lesson lesson;
  private Integer[] indices;

  public StudyContext(KanjiOrder order, Lesson lesson, Integer[] indices) {
    this.order = order;
    this.lesson = lesson;
    this.indices = indices;
  }

  public KanjiOrder getOrder() {
    return order;
  }

  public Lesson getLesson() {
    return lesson;
  }

  public void setLesson(Lesson lesson) {
    this.lesson = lesson;
  }

  public Integer[] getIndices() {
    return indices;
  }

  public void setIndices(Integer[] indices) {
    this.indices = indices;
  }
}

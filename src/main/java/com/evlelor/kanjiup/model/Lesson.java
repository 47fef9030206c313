/*
 * Describes one lesson by value: its index and the frame bounds that KanjiDbHelper.getKanjiIds
 * takes as its inclusive range. Being Serializable lets it be put in a Bundle or Intent extra.
 */
package com.evlelor.kanjiup.model;

import java.io.Serializable;

/**
 * A lesson: its 0-based index across all chapters and its inclusive frame range.
 */
public class Lesson implements Serializable {
  private final int id;
  private final int startFrame;
  private final int endFrame;

  public Lesson(int id, int startFrame, int endFrame) {
    this.id = id;
    this.startFrame = startFrame;
    this.endFrame = endFrame;
  }

  public int getId() {
    return id;
  }

  public int getStartFrame() {
    return startFrame;
  }

  public int getEndFrame() {
    return endFrame;
  }
}

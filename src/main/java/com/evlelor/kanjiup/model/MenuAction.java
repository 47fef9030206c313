/*
 * Serializable pairing of an integer action id with the StudyContext it acts on, both fixed at
 * construction.
 */
package com.evlelor.kanjiup.model;

import java.io.Serializable;

public class MenuAction implements Serializable {
  private final int id;
  private final StudyContext context;

  public MenuAction(int id, StudyContext context) {
    this.id = id;
    this.context = context;
  }

  public int getId() {
    return id;
  }

  public StudyContext getContext() {
    return context;
  }
}

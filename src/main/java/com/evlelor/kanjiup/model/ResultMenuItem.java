/*
 * Menu item that adds a TestSummary; its title, button texts and button actions pass to MenuItem
 * unchanged, and only the summary is stored here.
 */
package com.evlelor.kanjiup.model;

/**
 * Has no settings or card action; both getters return null.
 */
public class ResultMenuItem extends MenuItem {

  private final TestSummary summary;

  public ResultMenuItem(
    CharSequence title,
    TestSummary summary,
    CharSequence primaryText,
    MenuAction primaryAction,
    CharSequence secondaryText,
    MenuAction secondaryAction
  ) {
    super(title, null, null, primaryText, primaryAction, secondaryText, secondaryAction);
    this.summary = summary;
  }

  public TestSummary getSummary() {
    return summary;
  }
}

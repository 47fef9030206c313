package com.evlelor.kanjiup.model;

/**
 * Adds only a label; all other arguments pass straight to MenuItem in the same order.
 */
public class SimpleMenuItem extends MenuItem {
  private CharSequence label;

  public SimpleMenuItem(
    CharSequence title,
    CharSequence label,
    MenuAction firstAction,
    MenuAction secondAction,
    CharSequence firstText,
    MenuAction thirdAction,
    CharSequence secondText,
    MenuAction fourthAction
  ) {
    super(title, firstAction, secondAction, firstText, thirdAction, secondText, fourthAction);
    this.label = label;
  }

  public CharSequence getLabel() {
    return label;
  }
}

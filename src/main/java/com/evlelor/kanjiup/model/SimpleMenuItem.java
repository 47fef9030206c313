/*
 * Menu item that adds a label to MenuItem; the label is the second argument, before the actions,
 * and every other argument passes to MenuItem unchanged.
 */
package com.evlelor.kanjiup.model;

public class SimpleMenuItem extends MenuItem {
  private CharSequence label;

  public SimpleMenuItem(
    CharSequence title,
    CharSequence label,
    MenuAction settingsAction,
    MenuAction cardAction,
    CharSequence primaryText,
    MenuAction primaryAction,
    CharSequence secondaryText,
    MenuAction secondaryAction
  ) {
    super(title, settingsAction, cardAction, primaryText, primaryAction, secondaryText, secondaryAction);
    this.label = label;
  }

  public CharSequence getLabel() {
    return label;
  }
}

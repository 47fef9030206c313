package com.evlelor.kanjiup.model;

public class MenuItem {
  private CharSequence title;
  private CharSequence primaryText;
  private CharSequence secondaryText;
  private MenuAction settingsAction;
  private MenuAction cardAction;
  private MenuAction primaryAction;
  private MenuAction secondaryAction;

  /**
   * Arguments interleave actions and texts: the settings and card actions, then each button's text
   * and action. Any may be null; ResultMenuItem passes null for the settings and card actions.
   */
  public MenuItem(
    CharSequence title,
    MenuAction settingsAction,
    MenuAction cardAction,
    CharSequence primaryText,
    MenuAction primaryAction,
    CharSequence secondaryText,
    MenuAction secondaryAction
  ) {
    this.title = title;
    this.settingsAction = settingsAction;
    this.cardAction = cardAction;
    this.primaryText = primaryText;
    this.primaryAction = primaryAction;
    this.secondaryText = secondaryText;
    this.secondaryAction = secondaryAction;
  }

  public CharSequence getTitle() {
    return title;
  }

  public MenuAction getSettingsAction() {
    return settingsAction;
  }

  public MenuAction getCardAction() {
    return cardAction;
  }

  public CharSequence getPrimaryText() {
    return primaryText;
  }

  public MenuAction getPrimaryAction() {
    return primaryAction;
  }

  public CharSequence getSecondaryText() {
    return secondaryText;
  }

  public MenuAction getSecondaryAction() {
    return secondaryAction;
  }
}

package com.evlelor.kanjiup.model;

public class MenuItem {
  private CharSequence title;
  private CharSequence firstText;
  private CharSequence secondText;
  private MenuAction firstAction;
  private MenuAction secondAction;
  private MenuAction thirdAction;
  private MenuAction fourthAction;

  /**
   * Arguments interleave actions and texts: two actions, first text, third action, second text,
   * fourth action. Any may be null; ResultMenuItem passes null for the first two.
   */
  public MenuItem(
    CharSequence title,
    MenuAction firstAction,
    MenuAction secondAction,
    CharSequence firstText,
    MenuAction thirdAction,
    CharSequence secondText,
    MenuAction fourthAction
  ) {
    this.title = title;
    this.firstAction = firstAction;
    this.secondAction = secondAction;
    this.firstText = firstText;
    this.thirdAction = thirdAction;
    this.secondText = secondText;
    this.fourthAction = fourthAction;
  }

  public CharSequence getTitle() {
    return title;
  }

  public MenuAction getFirstAction() {
    return firstAction;
  }

  public MenuAction getSecondAction() {
    return secondAction;
  }

  public CharSequence getFirstText() {
    return firstText;
  }

  public MenuAction getThirdAction() {
    return thirdAction;
  }

  public CharSequence getSecondText() {
    return secondText;
  }

  public MenuAction getFourthAction() {
    return fourthAction;
  }
}

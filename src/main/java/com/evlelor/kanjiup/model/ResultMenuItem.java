package com.evlelor.kanjiup.model;

/**
 * Has no first or second action; both getters return null.
 */
public class ResultMenuItem extends MenuItem {

  private final TestSummary summary;

  public ResultMenuItem(
    CharSequence title,
    TestSummary summary,
    CharSequence firstText,
    MenuAction thirdAction,
    CharSequence secondText,
    MenuAction fourthAction
  ) {
    super(title, null, null, firstText, thirdAction, secondText, fourthAction);
    this.summary = summary;
  }

  public TestSummary getSummary() {
    return summary;
  }
}

/*
 * Callback interface whose single method takes no arguments and returns nothing.
 */
package com.evlelor.kanjiup.listener;

public interface OnAnswerListener {
  void onAnswer();
}

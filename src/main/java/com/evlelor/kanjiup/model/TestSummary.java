/*
 * Result counts of a test plus a per-item results array, sendable through an Android Parcel.
 * Accuracy comes from the two counts only; the results array is carried along but not read here.
 */
package com.evlelor.kanjiup.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TestSummary implements Parcelable {

  private int correctCount;
  private int incorrectCount;
  private int[] results;

  public TestSummary(int correctCount, int incorrectCount, int[] results) {
    this.correctCount = correctCount;
    this.incorrectCount = incorrectCount;
    this.results = results;
  }

  public int getCorrectCount() {
    return correctCount;
  }

  public int getIncorrectCount() {
    return incorrectCount;
  }

  /**
   * The float multiply comes first so the division is not integer: 2 correct and 1 incorrect gives
   * 66.67 percent. No answers at all gives 0 instead of dividing by zero.
   */
  public float getAccuracy() {
    int total = correctCount + incorrectCount;
    if (total == 0) {
      return 0;
    } else {
      return 100f * correctCount / total;
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // This write order must match the private Parcel constructor, which reads both counts and then
    // the array.
    dest.writeInt(correctCount);
    dest.writeInt(incorrectCount);
    dest.writeIntArray(results);
  }

  private TestSummary(Parcel in) {
    correctCount = in.readInt();
    incorrectCount = in.readInt();
    results = in.createIntArray();
  }

  public static final Parcelable.Creator<TestSummary> CREATOR = new Parcelable.Creator<TestSummary>() {
    public TestSummary createFromParcel(Parcel in) {
      return readSummary(in);
    }

    public TestSummary[] newArray(int size) {
      return newSummaries(size);
    }

    public TestSummary readSummary(Parcel in) {
      return new TestSummary(in);
    }

    public TestSummary[] newSummaries(int size) {
      return new TestSummary[size];
    }
  };
}

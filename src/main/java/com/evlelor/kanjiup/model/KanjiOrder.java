/*
 * Fixed set of kanji orderings, each with an integer code that fromCode looks up, sendable through
 * an Android Parcel. Parcelling uses the ordinal, not the code; the two match for every constant
 * here (0 to 5).
 */
package com.evlelor.kanjiup.model;

import android.os.Parcel;
import android.os.Parcelable;

public enum KanjiOrder implements Parcelable {
  HEISIG(0),
  HEISIGV2(1),
  JLPT(2),
  JOUYOU(3),
  STARRED(4),
  SCHEDULED(5);

  private int code;

  KanjiOrder(int code) {
    this.code = code;
  }

  public int getCode() {
    return code;
  }

  public static KanjiOrder fromCode(int code) {
    for (KanjiOrder order : KanjiOrder.values()) {
      if (order.getCode() == code) {
        return order;
      }
    }
    // Any code outside 0 to 5 yields null, so callers must handle it.
    return null;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.ordinal());
  }

  public static final Parcelable.Creator<KanjiOrder> CREATOR = new Parcelable.Creator<KanjiOrder>() {
    public KanjiOrder createFromParcel(Parcel in) {
      return readOrder(in);
    }

    public KanjiOrder[] newArray(int size) {
      return newOrderArray(size);
    }

    public KanjiOrder readOrder(Parcel in) {
      // Indexes values() by the written ordinal, so constant order must match between writer and
      // reader; an out-of-range int throws ArrayIndexOutOfBoundsException.
      return KanjiOrder.values()[in.readInt()];
    }

    public KanjiOrder[] newOrderArray(int size) {
      return new KanjiOrder[size];
    }
  };
}

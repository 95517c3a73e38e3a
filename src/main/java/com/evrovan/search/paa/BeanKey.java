/*
 * Parcelable identifier made of a group and a key, with the single-argument constructor using an
 * empty group. equals and hashCode use only key, so two BeanKeys that differ only in group are
 * equal and collapse into one entry in hashed collections.
 */
package com.evrovan.search.paa;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

public class BeanKey implements Parcelable {
  @NonNull String group;
  @NonNull String key;

  public BeanKey(@NonNull String key) {
    this("", key);
  }

  public BeanKey(@NonNull String group, @NonNull String key) {
    this.group = group;
    this.key = key;
  }

  @Override public boolean equals(Object obj) {
    if (!(obj instanceof BeanKey)) return false;
    return ((BeanKey) obj).key.equals(key);
  }

  @Override public int hashCode() {
    return key.hashCode();
  }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * Writes group and then key; the Parcel constructor must read them in the same order or the two
   * values swap.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.group);
    dest.writeString(this.key);
  }

  protected BeanKey(Parcel in) {
    this.group = in.readString();
    this.key = in.readString();
  }

  public static final Parcelable.Creator<BeanKey> CREATOR = new Parcelable.Creator<BeanKey>() {
    @Override public BeanKey createFromParcel(Parcel source) {
      return new BeanKey(source);
    }

    @Override public BeanKey[] newArray(int size) {
      return new BeanKey[size];
    }
  };
}

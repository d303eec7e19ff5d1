/*
 * Carries a deep-link request, made of a type, a keyword and an index, between Android components
 * as a Parcelable.
 */
package com.landelor.cyberfm.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DeepLinkModel implements Parcelable {

  private String keyword;
  private String type;
  private int index;

  /**
   * index stays 0 until setIndex is called.
   */
  public DeepLinkModel(String type, String key) {
    this.type = type;
    this.keyword = key;
  }

  public int getIndex() {
    return index;
  }

  public String getKeyword() {
    return keyword;
  }

  public String getType() {
    return type;
  }

  public void setIndex(final int index) {
    this.index = index;
  }

  public void setKeyword(final String keyword) {
    this.keyword = keyword;
  }

  public void setType(final String type) {
    this.type = type;
  }

  @Override public String toString() {
    return "DeepLinkModel{" +
        "keyword='" + keyword + '\'' +
        ", type='" + type + '\'' +
        ", index=" + index +
        '}';
  }

  public static final Creator<DeepLinkModel> CREATOR = new Creator<DeepLinkModel>() {
    @Override
    public DeepLinkModel createFromParcel(Parcel in) {
      return new DeepLinkModel(in);
    }

    @Override
    public DeepLinkModel[] newArray(int size) {
      return new DeepLinkModel[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Written as keyword, type, index, the same order the Parcel constructor reads them back; a
    // change on one side needs the matching change on the other.
    dest.writeString(keyword);
    dest.writeString(type);
    dest.writeInt(index);
  }

  protected DeepLinkModel(Parcel in) {
    keyword = in.readString();
    type = in.readString();
    index = in.readInt();
  }
}

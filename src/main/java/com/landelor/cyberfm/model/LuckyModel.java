/*
 * An AbstractModel entry that Gson fills with an extra min integer and address string, exposed
 * read-only through getters.
 */
package com.landelor.cyberfm.model;

import com.landelor.cyberfm.ypylibs.model.AbstractModel;

import com.google.gson.annotations.SerializedName;

public class LuckyModel extends AbstractModel {

  @SerializedName("min") private int min;
  @SerializedName("address") private String address;

  public LuckyModel(long id, String name, String image) {
    super(id, name, image);
  }

  public String getAddress() {
    return address;
  }

  public int getMin() {
    return min;
  }
}

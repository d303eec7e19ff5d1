/*
 * A badge entry read through Gson that adds the token_min and token_max bounds to the id, name and
 * image held by AbstractModel.
 */
package com.landelor.cyberfm.model;

import com.landelor.cyberfm.ypylibs.model.AbstractModel;

import com.google.gson.annotations.SerializedName;

public class BadgeModel extends AbstractModel {

  @SerializedName("token_min") private double tokenMin;
  @SerializedName("token_max") private double tokenMax;

  public BadgeModel(long id, String name, String image) {
    super(id, name, image);
  }

  public double getTokenMax() {
    return tokenMax;
  }

  public double getTokenMin() {
    return tokenMin;
  }
}

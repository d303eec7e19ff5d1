package com.landelor.cyberfm.model;

import com.landelor.cyberfm.ypylibs.model.AbstractModel;

import unnamed.JsonField;

public class BadgeModel extends AbstractModel {

  /**
   * Bounds read from token_min and token_max. Nothing here checks that min stays below max.
   */
  @JsonField("token_min") private double tokenMin;
  @JsonField("token_max") private double tokenMax;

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

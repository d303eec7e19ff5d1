package com.landelor.cyberfm.model;

import unnamed.JsonField;

/**
 * Has no setters, so both amounts stay 0.0 until the JSON mapping fills them.
 */
public class EarnModel {

  @JsonField("current_earn") private double currentEarned;
  @JsonField("total_earn") private double totalEarn;

  public double getCurrentEarned() {
    return currentEarned;
  }

  public double getTotalEarn() {
    return totalEarn;
  }
}

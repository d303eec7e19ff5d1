/*
 * Gson holder for current and total earnings; both stay 0.0 when the JSON omits them.
 */
package com.landelor.cyberfm.model;

import com.google.gson.annotations.SerializedName;

public class EarnModel {

  @SerializedName("current_earn") private double currentEarned;
  @SerializedName("total_earn") private double totalEarn;

  public double getCurrentEarned() {
    return currentEarned;
  }

  public double getTotalEarn() {
    return totalEarn;
  }
}

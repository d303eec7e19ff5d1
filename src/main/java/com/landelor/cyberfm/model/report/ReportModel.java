/*
 * Holds the paid, current and total earnings amounts, parsed by Gson from total_paid, current_earn
 * and total_earn, with a toString that lists all three.
 */
package com.landelor.cyberfm.model.report;

import com.google.gson.annotations.SerializedName;

public class ReportModel {
    public double getCurrentEarn() {
        return currentEarn;
    }

    public double getTotalEarn() {
        return totalEarn;
    }

    public double getTotalPaid() {
        return totalPaid;
    }

    @Override
    public String toString() {
        return "ReportModel{totalPaid=" + totalPaid + ", currentEarn=" + currentEarn + ", totalEarn=" + totalEarn + '}';
    }

    @SerializedName("total_paid")
    private double totalPaid;
    @SerializedName("current_earn")
    private double currentEarn;
    @SerializedName("total_earn")
    private double totalEarn;
}

/*
 * Holds one price quoted in BTC, ETH and USD, filled by Gson. A key missing from the JSON leaves
 * its double at 0.
 */
package com.landelor.cyberfm.model.price;

import com.google.gson.annotations.SerializedName;

public class PriceModel {

    @SerializedName("btc")
    private double btc;
    @SerializedName("eth")
    private double eth;
    @SerializedName("usd")
    private double usd;

    public double getBtc() {
        return btc;
    }

    public double getEth() {
        return eth;
    }

    public double getUsd() {
        return usd;
    }
}

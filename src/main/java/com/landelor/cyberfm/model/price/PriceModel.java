package com.landelor.cyberfm.model.price;

import unnamed.JsonField;

/**
 * One price quoted in BTC, ETH and USD. Each field stays 0.0 until it is set.
 */
public class PriceModel {

    @JsonField("btc")
    private double btc;
    @JsonField("eth")
    private double eth;
    @JsonField("usd")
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

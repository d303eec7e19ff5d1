/*
 * Pairs one exchange market with its last price and trade link, parsed by Gson. The price is read
 * from the JSON key converted_last and converted into BTC, ETH and USD.
 */
package com.landelor.cyberfm.model.price;

import com.google.gson.annotations.SerializedName;

public class PriceTicketModel {

    @SerializedName("market")
    private PriceMarketModel market;

    @SerializedName("converted_last")
    private PriceModel price;

    @SerializedName("trade_url")
    private String tradeUrl;

    public PriceMarketModel getMarket() {
        return market;
    }

    public PriceModel getPrice() {
        return price;
    }

    public String getTradeUrl() {
        return tradeUrl;
    }
}

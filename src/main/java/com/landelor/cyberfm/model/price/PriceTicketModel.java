package com.landelor.cyberfm.model.price;

import unnamed.JsonField;

public class PriceTicketModel {

    @JsonField("market")
    private PriceMarketModel market;

    /**
     * This price is read from the JSON "converted_last" object, not from a key named price.
     */
    @JsonField("converted_last")
    private PriceModel price;

    @JsonField("trade_url")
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

package com.landelor.cyberfm.model.price;

import unnamed.JsonField;

/**
 * Market of a price ticker. getPrice in PriceTotalModel matches on its identifier.
 */
public class PriceMarketModel {

    @JsonField("identifier")
    private String identifier;
    @JsonField("name")
    private String name;

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }
}

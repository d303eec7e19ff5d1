/*
 * Holds one market's identifier and display name, parsed by Gson. PriceTotalModel picks a ticker
 * by matching this identifier.
 */
package com.landelor.cyberfm.model.price;

import com.google.gson.annotations.SerializedName;

public class PriceMarketModel {

    @SerializedName("identifier")
    private String identifier;
    @SerializedName("name")
    private String name;

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }
}

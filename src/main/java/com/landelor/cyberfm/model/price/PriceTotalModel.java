/*
 * Combines a main price and a list of exchange tickers into one USD price per wallet type. For
 * type 1, getPrice returns the main price's USD value. For types 2 and 3 it returns the USD value
 * of the first ticker whose market identifier is pancakeswap or justswap respectively, compared
 * case-insensitively. An unknown type, a missing entry, a null or an exception each yield 0.
 */
package com.landelor.cyberfm.model.price;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class PriceTotalModel {
    public static final long ETH_WALLET_TYPE = 1L;
    public static final long BEF_WALLET_TYPE = 2L;
    public static final long TRC_WALLET_TYPE = 3L;

    @SerializedName("cyberfm")
    private PriceModel price;

    @SerializedName("tickers")
    private ArrayList<PriceTicketModel> tickers;

    // ETH uses the main price; the other wallet types take the USD price of their market's ticker.
    public double getPrice(long walletType) {
        try {
            if (walletType == ETH_WALLET_TYPE) return price != null ? price.getUsd() : 0;
            // Example: walletType 3 with tickers whose identifiers are pancakeswap then JustSwap
            // skips the first and returns the second one's usd.
            if (tickers != null && tickers.size() > 0) {
                for (PriceTicketModel ticket : tickers) {
                    PriceMarketModel market = ticket.getMarket();
                    PriceModel priceModel = ticket.getPrice();
                    // A ticker with no identifier matches no wallet type and is passed over.
                    String marketName = market != null ? market.getIdentifier() : "";
                    if ("pancakeswap".equalsIgnoreCase(marketName) && walletType == BEF_WALLET_TYPE) {
                        return priceModel != null ? priceModel.getUsd() : 0;
                    }
                    if ("justswap".equalsIgnoreCase(marketName) && walletType == TRC_WALLET_TYPE) {
                        return priceModel != null ? priceModel.getUsd() : 0;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public boolean isValid() {
        // True when either source is present. A true result can still give 0 from getPrice, for
        // example when type 1 is asked for but only tickers were parsed.
        return price != null || (tickers != null && tickers.size() > 0);
    }

}

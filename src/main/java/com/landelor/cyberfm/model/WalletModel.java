/*
 * Wallet API reply with a success flag or status string, a message and a result string that may
 * carry a token amount. isResultOk accepts either the flag or a status of "1" in any case.
 * getCyfmToken reads result as a number only when it is all digits.
 */
package com.landelor.cyberfm.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class WalletModel {

    @SerializedName("success")
    private boolean isSuccess;

    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    @SerializedName("result")
    private String result;

    public WalletModel(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    /**
     * "1500" gives 1500.0, while "15.5" or an empty result gives 0 because hasCyfmToken rejects it
     * before parsing.
     */
    public double getCyfmToken() {
        try {
            if (hasCyfmToken()) {
                return Double.parseDouble(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public String getResult() {
        return result;
    }

    public boolean hasCyfmToken() {
        return !TextUtils.isEmpty(result) && TextUtils.isDigitsOnly(result);
    }

    public boolean isResultOk() {
        return isSuccess || (status != null && status.equalsIgnoreCase("1"));
    }

    public void setResult(String result) {
        this.result = result;
    }
}

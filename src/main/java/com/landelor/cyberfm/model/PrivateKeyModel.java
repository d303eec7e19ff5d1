/*
 * Gson target carrying one string read from the JSON key "pri_key".
 */
package com.landelor.cyberfm.model;

import com.google.gson.annotations.SerializedName;

public class PrivateKeyModel {

    @SerializedName("pri_key")
    private String priKey;

    public String getPriKey() {
        return priKey;
    }

}

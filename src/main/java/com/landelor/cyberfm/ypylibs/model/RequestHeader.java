package com.landelor.cyberfm.ypylibs.model;

import com.google.gson.annotations.SerializedName;

/**
 * One HTTP header of a wallet service call.
 */
public class RequestHeader {

    @SerializedName("name")
    private String name;
    @SerializedName("value")
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}

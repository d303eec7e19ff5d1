package com.landelor.cyberfm.model;

import unnamed.JsonField;

/**
 * Holds pri_key from JSON. Nothing in this class sets it.
 */
public class PrivateKeyModel {

    @JsonField("pri_key")
    private String priKey;

    public String getPriKey() {
        return priKey;
    }

}

package com.landelor.cyberfm.model;

import unnamed.JsonField;

/**
 * Single enable flag. It stays false unless set from JSON.
 */
public class StatusModel {

    @JsonField("enable")
    private boolean enable;

    public boolean isEnable() {
        return enable;
    }

}

/*
 * Gson target holding one flag read from the JSON key "enable".
 */
package com.landelor.cyberfm.model;

import com.google.gson.annotations.SerializedName;

public class StatusModel {

    @SerializedName("enable")
    private boolean enable;

    public boolean isEnable() {
        return enable;
    }

}

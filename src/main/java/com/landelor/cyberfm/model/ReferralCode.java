/*
 * Gson-mapped referral record with its code, install count and owner id. The constructor sets only
 * the id and fills the inherited name and image with empty strings; the other fields come from
 * JSON.
 */
package com.landelor.cyberfm.model;

import com.landelor.cyberfm.ypylibs.model.AbstractModel;

import com.google.gson.annotations.SerializedName;

public class ReferralCode extends AbstractModel {

    @SerializedName("code")
    private String code;
    @SerializedName("install_count")
    private long installCount;
    @SerializedName("user_id")
    private long userId;


    public ReferralCode(long id) {
        super(id, "", "");
    }


    public String getCode() {
        return code;
    }

    public long getInstallCount() {
        return installCount;
    }

    public long getUserId() {
        return userId;
    }
}

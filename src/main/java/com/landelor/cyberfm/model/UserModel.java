/*
 * Gson-mapped user holding a wallet address and wallet id, a token, an invite count, a signed key,
 * earnings from a nested EarnModel and a user type parsed as a plain AbstractModel. The
 * constructor sets only id, name and image. Every other field is filled from JSON and exposed
 * through a getter, with no setters.
 */
package com.landelor.cyberfm.model;

import com.landelor.cyberfm.ypylibs.model.AbstractModel;

import com.google.gson.annotations.SerializedName;

public class UserModel extends AbstractModel {

    @SerializedName("user_earn_info")
    private EarnModel userEarnModel;

    @SerializedName("user_wallet")
    private String userWallet;

    @SerializedName("wallet_id")
    private long  walletId;

    @SerializedName("user_token")
    private String userToken;

    @SerializedName("invite")
    private int invite;

    @SerializedName("pri_signed_key")
    private String priSignedKey;

    @SerializedName("user_types")
    private AbstractModel userTypeMode;

    public UserModel(long id, String name, String image) {
        super(id, name, image);
    }

    public int getInvite() {
        return invite;
    }

    public String getPriSignedKey() {
        return priSignedKey;
    }

    public EarnModel getUserEarnModel() {
        return userEarnModel;
    }

    public String getUserToken() {
        return userToken;
    }

    public AbstractModel getUserTypeMode() {
        return userTypeMode;
    }

    public String getUserWallet() {
        return userWallet;
    }

    public long getWalletId() {
        return walletId;
    }
}

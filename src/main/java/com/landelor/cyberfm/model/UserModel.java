package com.landelor.cyberfm.model;

import com.landelor.cyberfm.ypylibs.model.AbstractModel;

import unnamed.JsonField;

/**
 * User data from JSON: wallet, token, invite count, signed key, earnings and type. There are no
 * setters. walletId and invite stay 0 when absent. "user_types" is held as a plain AbstractModel.
 */
public class UserModel extends AbstractModel {

    @JsonField("user_earn_info")
    private EarnModel userEarnModel;

    @JsonField("user_wallet")
    private String userWallet;

    @JsonField("wallet_id")
    private long  walletId;

    @JsonField("user_token")
    private String userToken;

    @JsonField("invite")
    private int invite;

    @JsonField("pri_signed_key")
    private String priSignedKey;

    @JsonField("user_types")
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

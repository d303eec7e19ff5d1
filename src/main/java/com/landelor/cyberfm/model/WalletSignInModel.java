/*
 * Wallet sign-in reply with an email, a token and an address read from the key "pli_key". The
 * "seeds" count becomes a flag: isHasSeeds is true only above zero, so 0 or a negative count means
 * no seeds.
 */
package com.landelor.cyberfm.model;

import com.landelor.cyberfm.ypylibs.model.AbstractModel;

import com.google.gson.annotations.SerializedName;

public class WalletSignInModel extends AbstractModel {

    @SerializedName("email")
    private String email;

    @SerializedName("token")
    private String walletToken;

    @SerializedName("pli_key")
    private String address;

    @SerializedName("seeds")
    private int seedCheck;


    public WalletSignInModel(long id, String name, String image) {
        super(id, name, image);
    }

    public String getAddress() {
        return address;
    }

    public String getEmail() {
        return email;
    }

    public String getWalletToken() {
        return walletToken;
    }

    public boolean isHasSeeds(){
        return seedCheck > 0;
    }
}

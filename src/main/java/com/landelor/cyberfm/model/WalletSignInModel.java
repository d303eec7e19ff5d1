package com.landelor.cyberfm.model;

import com.landelor.cyberfm.ypylibs.model.AbstractModel;

import unnamed.JsonField;

public class WalletSignInModel extends AbstractModel {

    @JsonField("email")
    private String email;

    @JsonField("token")
    private String walletToken;

    /**
     * The JSON key "pli_key" fills address.
     */
    @JsonField("pli_key")
    private String address;

    @JsonField("seeds")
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

    /**
     * True only when "seeds" is above zero. An absent value stays 0 and gives false.
     */
    public boolean isHasSeeds(){
        return seedCheck > 0;
    }
}

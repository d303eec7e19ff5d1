/*
 * Wallet address with its private key, filled by Gson or passed between components as a
 * Parcelable. The key is read from JSON under either "privateKey" or "private". writeToParcel and
 * the Parcel constructor must keep the order address, then key.
 */
package com.landelor.cyberfm.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WalletAddressModel implements  Parcelable {

    @SerializedName("address")
    private String address;

    @SerializedName(value = "privateKey", alternate = "private")
    private String privateKey;

    /**
     * Leaves both fields null; Gson and the Parcel constructor are the ways they get values.
     */
    public WalletAddressModel() {
    }

    public String getAddress() {
        return address;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    @Override
    public String toString() {
        return "WalletAddressModel{" +
                "address='" + address + '\'' +
                ", privateKey='" + privateKey + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.address);
        parcel.writeString(this.privateKey);
    }

    protected WalletAddressModel(Parcel in) {
        this.address = in.readString();
        this.privateKey = in.readString();
    }

    public static final Creator<WalletAddressModel> CREATOR = new Creator<WalletAddressModel>() {
        @Override
        public WalletAddressModel createFromParcel(Parcel source) {
            return new WalletAddressModel(source);
        }

        @Override
        public WalletAddressModel[] newArray(int size) {
            return new WalletAddressModel[size];
        }
    };
}

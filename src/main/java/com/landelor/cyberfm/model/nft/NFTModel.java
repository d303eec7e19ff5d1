/*
 * Carries an NFT record parsed by Gson and passes it between Android components as a Parcelable.
 * It adds a description, info and url to the id, name and image held by the parent. getArtWork
 * turns a bare image file name into a full upload URL on a given domain. cloneObject builds a
 * separate instance with the same field values.
 */
package com.landelor.cyberfm.model.nft;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.landelor.cyberfm.ypylibs.model.AbstractModel;

import com.google.gson.annotations.SerializedName;

public class NFTModel extends AbstractModel implements Parcelable {

    /**
     * Required by Parcelable. The unparcelling constructor is protected, so other code rebuilds
     * instances through this creator.
     */
    public static final Creator<NFTModel> CREATOR = new Creator<NFTModel>() {
        @Override
        public NFTModel createFromParcel(Parcel in) {
            return new NFTModel(in);
        }

        @Override
        public NFTModel[] newArray(int size) {
            return new NFTModel[size];
        }
    };
    @SerializedName("des")
    private String des;
    @SerializedName("info")
    private String info;
    @SerializedName("url")
    private String url;

    public NFTModel(long id, String name, String image) {
        super(id, name, image);
    }

    // Relative image paths are turned into absolute upload URLs on the given domain.
    @Override
    public String getArtWork(String apiDomain) {
        // An empty image, an image already starting with http, or an empty domain leaves image
        // unchanged.
        if (!TextUtils.isEmpty(image) && !image.startsWith("http")) {
            if (!TextUtils.isEmpty(apiDomain)) {
                // Example: domain D and image a.png give D/uploads/ntf_tags/a.png. The result is
                // written back into the image field, so it replaces the stored file name.
                image = apiDomain + "/uploads/ntf_tags/" + image;
            }
        }
        return super.getImage();
    }

    public String getDes() {
        return des;
    }

    public String getInfo() {
        return info;
    }

    public String getUrl() {
        return url;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These fields are written after the parent's, in the order des, info, url. The Parcel
        // constructor must read them in that same order, or values land in the wrong fields.
        super.writeToParcel(dest, flags);
        dest.writeString(this.des);
        dest.writeString(this.info);
        dest.writeString(this.url);
    }

    protected NFTModel(Parcel in) {
        super(in);
        this.des = in.readString();
        this.info = in.readString();
        this.url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public NFTModel cloneObject() {
        NFTModel cloneObject = new NFTModel(id, name, image);
        cloneObject.setDes(des);
        cloneObject.setUrl(url);
        cloneObject.setInfo(info);
        return cloneObject;
    }
}

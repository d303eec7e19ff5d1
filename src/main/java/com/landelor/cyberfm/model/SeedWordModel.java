/*
 * Single seed word with an order number, parcelled after the parent's fields. Equality compares
 * names without regard to case and accepts any AbstractModel, not only this class.
 */
package com.landelor.cyberfm.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.landelor.cyberfm.ypylibs.model.AbstractModel;

import com.google.gson.annotations.SerializedName;

public class SeedWordModel extends AbstractModel implements Parcelable {

    @SerializedName("order")
    private long order;


    public SeedWordModel(long id, String name, String image) {
        super(id, name, image);
    }

    @Override
    public boolean equals(Object obj) {
        // Returns false for non-AbstractModel objects and when either name is empty, even if both
        // are; otherwise "Apple" equals "apple".
        boolean isMatched = true;
        if (!(obj instanceof AbstractModel)){
            return false;
        }
        AbstractModel check = (AbstractModel)obj;
        if (TextUtils.isEmpty(check.getName()) || TextUtils.isEmpty(name)){
            return false;
        }
        else if (!check.getName().equalsIgnoreCase(this.name)){
            isMatched = false;
        }
        return isMatched;
    }

    public long getOrder() {
        return order;
    }

    public void setOrder(long order) {
        this.order = order;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order value goes after the parent's fields, and the Parcel constructor reads it back
        // in that same position.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.order);
    }

    protected SeedWordModel(Parcel in) {
        super(in);
        this.order = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SeedWordModel> CREATOR = new Creator<SeedWordModel>() {
        @Override
        public SeedWordModel createFromParcel(Parcel source) {
            return new SeedWordModel(source);
        }

        @Override
        public SeedWordModel[] newArray(int size) {
            return new SeedWordModel[size];
        }
    };
}

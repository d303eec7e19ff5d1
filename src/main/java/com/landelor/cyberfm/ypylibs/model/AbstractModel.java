/*
 * Holds an id, a name and an image that Gson fills from the id, name and image JSON keys. They
 * move through Android parcels by writing and reading the three fields in one fixed order.
 * Equality and hashing use only the id, so lists and sets treat two models with the same id as the
 * same item, whatever their name or image.
 */
package com.landelor.cyberfm.ypylibs.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Base of the app's models: an id, a name and an image, mapped from JSON and carried in parcels.
 * Two models are equal when their ids are, so a clone finds its original in a list.
 */
public class AbstractModel implements Parcelable {

    @SerializedName("id")
    protected long id;
    @SerializedName("name")
    protected String name;
    @SerializedName("image")
    protected String image;

    public AbstractModel(long id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    /**
     * Reads in exactly the order writeToParcel writes: the long id, then the name, then the image.
     * Changing one order without the other scrambles the fields.
     */
    protected AbstractModel(Parcel in) {
        id = in.readLong();
        name = in.readString();
        image = in.readString();
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getArtWork(String baseUrl) {
        return image;
    }

    public String getShareStr() {
        return name;
    }

    /**
     * Builds a new model from the same three values; the two string references are shared with
     * this one.
     */
    public AbstractModel cloneObject() {
        return new AbstractModel(id, name, image);
    }

    @Override
    public boolean equals(Object obj) {
        // Compares ids only, and instanceof also accepts subclasses, so a subclass instance with
        // the same id counts as equal.
        return obj instanceof AbstractModel && ((AbstractModel) obj).id == id;
    }

    @Override
    public int hashCode() {
        // Hashes the id alone so that it agrees with equals.
        return Long.hashCode(id);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(image);
    }

    @Override
    public int describeContents() {
        // Zero: the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<AbstractModel> CREATOR = new Creator<AbstractModel>() {
        @Override
        public AbstractModel createFromParcel(Parcel source) {
            return new AbstractModel(source);
        }

        @Override
        public AbstractModel[] newArray(int size) {
            return new AbstractModel[size];
        }
    };
}

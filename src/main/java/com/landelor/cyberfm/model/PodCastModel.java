/*
 * Holds one podcast entry. Gson fills the RSS link and the two descriptions, and skips the
 * transient fields (info link, staff-pick and government flags, dynamic link), which are set
 * through setters. buildUrlOpenLink builds a web player link from the name and the two flags.
 * getArtWork resolves a relative image name against a base URL, and getShareStr joins the name
 * with the dynamic link. writeToParcel and the Parcel constructor must keep the same field order,
 * after the parent's fields.
 */
package com.landelor.cyberfm.model;

import android.os.Parcel;
import android.text.TextUtils;

import com.landelor.cyberfm.ypylibs.model.AbstractModel;

import unnamed.EpisodeFormatter;
import com.google.gson.annotations.SerializedName;

public class PodCastModel extends AbstractModel {

    /**
     * Transient and never written to the parcel, so it stays null after Gson parsing and after
     * unparcelling until setLinkInfo is called.
     */
    private transient String linkInfo;

    private transient boolean isStaffPick;
    private transient boolean isGovernment;

    @SerializedName("link_rss")
    private String linkRss;
    @SerializedName("des")
    private String desc;
    @SerializedName("long_desc")
    private String longDesc;

    private transient String urlDynamicLink;


    public PodCastModel(long id, String name, String image) {
        super(id, name, image);
    }

    /**
     * Returns null for an empty name. Otherwise the name goes through EpisodeFormatter.encode and
     * each run of plus signs becomes %20, so an encoded "My+Show" becomes "My%20Show". The
     * government flag is checked first and wins over staff pick, choosing the news page, then the
     * insta-tunes page, then the podcast page.
     */
    public String buildUrlOpenLink(){
        if (!TextUtils.isEmpty(name)) {
            String urlParams = EpisodeFormatter.encode(name).replaceAll("\\++", "%20");

            if (isGovernment){
                return String.format("https://webplayer.example/news/#%1$s", urlParams);
            }

            String urlFormat;
            if (isStaffPick) {
                urlFormat = "https://webplayer.example/insta-tunes/#%1$s";
            } else {
                urlFormat = "https://webplayer.example/podcast/#%1$s";
            }
            return String.format(urlFormat, urlParams);
        } else {
            return null;
        }
    }

    @Override
    public String getArtWork(String baseUrl) {
        if (!TextUtils.isEmpty(image) && !image.startsWith("http") &&  !TextUtils.isEmpty(baseUrl)){
            image = baseUrl + "/uploads/podcasts/" + image;
        }
        return super.getImage();
    }

    @Override
    public String getShareStr() {
        // Each non-empty part is followed by a newline; with neither part set the result is an
        // empty string.
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(name)){
            builder.append(name);
            builder.append("\n");
        }

        if (!TextUtils.isEmpty(urlDynamicLink)){
            builder.append(urlDynamicLink);
            builder.append("\n");
        }
        return builder.toString();
    }

    public String getDesc() {
        return desc;
    }

    public String getLinkInfo() {
        return linkInfo;
    }

    public String getLinkRss() {
        return linkRss;
    }

    public String getLongDesc() {
        return longDesc;
    }

    public String getUrlDynamicLink() {
        return urlDynamicLink;
    }

    public boolean isGovernment() {
        return isGovernment;
    }

    public boolean isStaffPick() {
        return isStaffPick;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setGovernment(boolean government) {
        this.isGovernment = government;
    }

    public void setLinkInfo(String linkInfo) {
        this.linkInfo = linkInfo;
    }

    public void setStaffPick(boolean staffPick) {
        this.isStaffPick = staffPick;
    }

    public void setUrlDynamicLink(String urlDynamicLink) {
        this.urlDynamicLink = urlDynamicLink;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans travel as 1 or 0, and the Parcel constructor must read in exactly this order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.linkRss);
        dest.writeString(this.desc);
        dest.writeString(this.longDesc);
        dest.writeString(this.urlDynamicLink);
        dest.writeInt(this.isStaffPick ? 1 : 0);
        dest.writeInt(this.isGovernment ? 1 : 0);
    }

    protected PodCastModel(Parcel in) {
        super(in);
        this.linkRss = in.readString();
        this.desc = in.readString();
        this.longDesc = in.readString();
        this.urlDynamicLink = in.readString();
        this.isStaffPick = in.readInt() == 1;
        this.isGovernment = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PodCastModel> CREATOR = new Creator<PodCastModel>() {
        @Override
        public PodCastModel createFromParcel(Parcel source) {
            return new PodCastModel(source);
        }

        @Override
        public PodCastModel[] newArray(int size) {
            return new PodCastModel[size];
        }
    };
}

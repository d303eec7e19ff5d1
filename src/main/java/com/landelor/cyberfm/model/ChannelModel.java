/*
 * Represents a radio channel or a podcast episode. Up to four stream URLs and the descriptive text
 * come from Gson, while playback data such as song, artist and the podcast flags are transient.
 * The non-empty streams are gathered once, lazily, into listStreamURLs. changeIndexURl moves
 * indexUrl through that list, and getLinkRadio turns the entry at indexUrl into a playable URL,
 * downloading playlist files when needed. The class also builds share text and web-player links
 * and is parceled with only part of its fields.
 */
package com.landelor.cyberfm.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.landelor.cyberfm.ypylibs.model.AbstractModel;

import java.util.ArrayList;

import unnamed.EpisodeFormatter;
import unnamed.ImageLoader;
import com.google.gson.annotations.SerializedName;
import unnamed.NetworkUtils;

public class ChannelModel extends AbstractModel {

  @SerializedName("stream1") private String stream1;
  @SerializedName("stream2") private String stream2;
  @SerializedName("stream3") private String stream3;
  @SerializedName("stream4") private String stream4;

  @SerializedName("des") private String desc;
  @SerializedName("long_desc") private String longDesc;
  @SerializedName("is_fav") private int isFavorite;

  /**
   * Transient fields are skipped by Gson; of these only isPodCast and urlDynamicLink are written
   * to the parcel.
   */
  private transient boolean isPodCast;
  private transient String song;
  private transient String artist;
  private transient boolean isStaffPick;
  private transient int indexPodCast;
  private transient String urlDynamicLink;
  private transient String podCastName;

  /**
   * indexUrl selects the entry in listStreamURLs. The list is built once and never rebuilt, so
   * setting a stream after the first getLinkRadio or changeIndexURl call doesn't change it.
   */
  private transient int indexUrl;
  private transient ArrayList<String> listStreamURLs;

  public ChannelModel(long id, String name, String image) {
    super(id, name, image);
  }

  /**
   * Skips null or empty streams, so indexes count only the non-empty ones. For example, with
   * stream1 empty and stream2 set, stream2 is at index 0.
   */
  private void createListChannel() {
    if (listStreamURLs == null) {
      listStreamURLs = new ArrayList<>();

      if (!TextUtils.isEmpty(stream1)) listStreamURLs.add(stream1);
      if (!TextUtils.isEmpty(stream2)) listStreamURLs.add(stream2);
      if (!TextUtils.isEmpty(stream3)) listStreamURLs.add(stream3);
      if (!TextUtils.isEmpty(stream4)) listStreamURLs.add(stream4);
    }
  }

  /**
   * Copies the persisted fields plus the podcast, staff-pick and name data. Song, artist, indexUrl
   * and the stream list are not copied, so the clone rebuilds its list and starts at index 0.
   */
  @Override
  public ChannelModel cloneObject() {
    ChannelModel channelModel = new ChannelModel(id, name, image);
    channelModel.setStream1(stream1);
    channelModel.setStream2(stream2);
    channelModel.setStream3(stream3);
    channelModel.setStream4(stream4);
    channelModel.setDesc(desc);
    channelModel.setUrlDynamicLink(urlDynamicLink);
    channelModel.setIsFavorite(isFavorite);
    channelModel.setLongDesc(longDesc);
    channelModel.setPodCast(isPodCast);
    channelModel.setIndexPodCast(indexPodCast);
    channelModel.setStaffPick(isStaffPick);
    channelModel.setPodCastName(podCastName);

    return channelModel;
  }

  /**
   * Turns a bare file name into baseURL + "/uploads/channels/" + name and stores it back into
   * image, so later calls see an http URL and leave it unchanged. For example, "a.png" with base
   * "B" becomes "B/uploads/channels/a.png".
   */
  @Override
  public String getArtWork(final String baseURL) {
    if (!TextUtils.isEmpty(image) && !image.startsWith("http") && !TextUtils.isEmpty(baseURL)) {
      image = baseURL + "/uploads/channels/" + image;
    }

    return super.getImage();
  }

  public String getArtist() {
    return artist;
  }

  public String getDesc() {
    return desc;
  }

  public int getIsFavorite() {
    return isFavorite;
  }

  /**
   * Returns null if there are no streams, if indexUrl is past the end of the list, or if anything
   * throws. For .pls and .m3u entries it may download the playlist through
   * ImageLoader.downloadString, but only when NetworkUtils.isOnline reports a connection.
   */
  public String getLinkRadio(Context context) {
    try {
      createListChannel();

      if (listStreamURLs != null && listStreamURLs.size() != 0 && indexUrl < listStreamURLs.size()) {
        String streamUrl = listStreamURLs.get(indexUrl);

        if (!TextUtils.isEmpty(streamUrl)) {
          // .m3u8 is tested before .m3u because ".m3u" is a substring of ".m3u8"; an .m3u8 URL is
          // returned unchanged.
          if (streamUrl.toLowerCase().contains(".m3u8")) {
            return streamUrl;
          } else if (streamUrl.toLowerCase().contains(".pls")) {
            // For a URL containing listen.pls?, the part before that marker is returned, e.g.
            // "B/listen.pls?sid=1" gives "B/".
            if (streamUrl.contains("listen.pls?")) {
              return streamUrl.substring(0, streamUrl.indexOf("listen.pls?"));
            } else {// download and get link of stream.
              String data = null;
              if (NetworkUtils.isOnline(context)) {
                data = ImageLoader.downloadString(streamUrl);
              }

              if (data != null && !TextUtils.isEmpty(data)) {
                // Returns the text after the first run of '=' on the first line that contains
                // "File", e.g. "File1=B/s" gives "B/s"; if no line matches, the whole downloaded
                // text is returned. When offline or the download is empty, control falls through
                // and the .pls URL itself is returned.
                String[] lines = data.split("\\n");
                if (lines.length > 0) {
                  for (String line : lines) {
                    if (line.contains("File")) {
                      String[] items = line.split("=+", 2);
                      if (items.length >= 2) {
                        return items[1];
                      }
                    }
                  }
                  return data;
                }
              }
            }
          } else if (streamUrl.toLowerCase().contains(".m3u")) {
            // A non-empty download replaces the URL entirely; otherwise the ".m3u" text is cut out
            // of the URL.
            String data = null;
            if (NetworkUtils.isOnline(context)) {
              data = ImageLoader.downloadString(streamUrl);
            }

            if (!TextUtils.isEmpty(data)) {
              streamUrl = data;
            } else {
              streamUrl = streamUrl.replace(".m3u", "");
            }
          }
        }

        return streamUrl;
      }
      return null;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  public String getLongDesc() {
    return longDesc;
  }

  @Override
  public String getShareStr() {
    final StringBuilder stringBuilder = new StringBuilder();

    if (!TextUtils.isEmpty(name)) {
      stringBuilder.append(!TextUtils.isEmpty(podCastName) ? podCastName + " - " : "");
      stringBuilder.append(name);
      stringBuilder.append("\n");
    }

    if (!TextUtils.isEmpty(urlDynamicLink)) {
      stringBuilder.append(urlDynamicLink);
      stringBuilder.append("\n");
    }

    return stringBuilder.toString();
  }

  /**
   * Gives "song - artist", or only the song when artist is empty, or null when there is no song.
   */
  public String getMetaData() {
    if (!TextUtils.isEmpty(song)) {
      StringBuilder builder = new StringBuilder();
      builder.append(song);

      if (!TextUtils.isEmpty(artist)) {
        builder.append(" - ");
        builder.append(artist);
      }

      return builder.toString();
    }

    return null;
  }

  public String getSong() {
    return song;
  }

  public String getUrlDynamicLink() {
    return urlDynamicLink;
  }

  public boolean isPodCast() {
    return isPodCast;
  }

  public void setArtist(String artist) {
    this.artist = artist;
  }

  public void setDesc(String desc) {
    this.desc = desc;
  }

  public void setIsFavorite(final int favorite) {
    this.isFavorite = favorite;
  }

  public void setLongDesc(final String longDesc) {
    this.longDesc = longDesc;
  }

  public void setPodCast(boolean podCast) {
    isPodCast = podCast;
  }

  public void setSong(String song) {
    this.song = song;
  }

  public void setStaffPick(boolean staffPick) {
    isStaffPick = staffPick;
  }

  public void setStream1(final String stream1) {
    this.stream1 = stream1;
  }

  public void setStream2(final String stream2) {
    this.stream2 = stream2;
  }

  public void setStream3(final String stream3) {
    this.stream3 = stream3;
  }

  public void setStream4(final String stream4) {
    this.stream4 = stream4;
  }

  public void setUrlDynamicLink(final String urlDynamicLink) {
    this.urlDynamicLink = urlDynamicLink;
  }

  public void setPodCastName(String podCastName) {
    this.podCastName = podCastName;
  }

  public void setIndexPodCast(int index) {
    indexPodCast = index;
  }

  /**
   * Non-podcasts link by channel name; podcasts link by podcast name plus "/ep/" and the index, on
   * the staff-pick or podcast path. Each run of '+' in the encoded name becomes one %20, e.g.
   * "a++b" becomes "a%20b". Returns null when the name that case needs is empty.
   */
  public String buildUrlOpenLink() {
    if (!TextUtils.isEmpty(name) && !isPodCast) {
      String name = EpisodeFormatter.encode(this.name).replaceAll("\\++", "%20");
      return String.format("https://webplayer.radio.example/#%1$s", name);
    } else if (!TextUtils.isEmpty(podCastName) && isPodCast) {
      String podCastUrl = EpisodeFormatter.encode(this.podCastName).replaceAll("\\++", "%20");
      podCastUrl += "/ep/" + indexPodCast;

      return String.format(isStaffPick ? "https://webplayer.radio.example/insta-tunes/#%1$s" :
          "https://webplayer.radio.example/podcast/#%1$s", podCastUrl);
    }
    return null;
  }

  /**
   * An offset of 0 resets to the first stream. Any other offset steps and wraps, but only to the
   * ends: going past the end lands on 0 and going below 0 lands on the last. With 3 streams, index
   * 2 plus 1 gives 0, and index 0 minus 1 gives 2.
   */
  public void changeIndexURl(int offset) {
    try {
      createListChannel();

      if (listStreamURLs == null || listStreamURLs.size() == 0) return;

      if (offset == 0) {
        indexUrl = 0;
      } else {
        indexUrl += offset;

        if (indexUrl < 0) indexUrl = listStreamURLs.size() - 1;
        if (indexUrl >= listStreamURLs.size()) indexUrl = 0;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static final Parcelable.Creator<ChannelModel> CREATOR = new Parcelable.Creator<ChannelModel>() {
    @Override
    public ChannelModel createFromParcel(Parcel in) {
      return new ChannelModel(in);
    }

    @Override
    public ChannelModel[] newArray(int size) {
      return new ChannelModel[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Writes fields after AbstractModel's own, in exactly the order the Parcel constructor reads
    // them. Song, artist, podcast name, staff pick and the indexes are not written, so they come
    // back as defaults.
    super.writeToParcel(dest, flags);

    dest.writeString(stream1);
    dest.writeString(stream2);
    dest.writeString(stream3);
    dest.writeString(stream4);

    dest.writeString(desc);
    dest.writeString(longDesc);

    // The boolean is sent as 1 or 0 and read back by comparing with 1.
    dest.writeInt(isPodCast ? 1 : 0);
    dest.writeInt(isFavorite);

    dest.writeString(urlDynamicLink);
  }

  protected ChannelModel(Parcel in) {
    super(in);

    stream1 = in.readString();
    stream2 = in.readString();
    stream3 = in.readString();
    stream4 = in.readString();

    desc = in.readString();
    longDesc = in.readString();

    isPodCast = (in.readInt() == 1);
    isFavorite = in.readInt();

    urlDynamicLink = in.readString();
  }
}

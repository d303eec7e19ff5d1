/*
 * Maps one RSS item element onto fields through Simple XML, with strict off so unknown elements
 * are skipped and every mapped element may be absent. Its main use is convertToChannelModel, which
 * turns the item into a podcast ChannelModel whose stream is the first enclosure URL and whose
 * artwork is the first item image. The other members only read or set the parsed values.
 */
package com.landelor.cyberfm.itunes.model.rss;

import android.text.TextUtils;

import com.landelor.cyberfm.model.ChannelModel;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "item", strict = false)
public class RssItemModel {

  @Path("title")
  @Text(required = false) private String title;
  @Path("description")
  @Text(required = false) private String description;

  @Element(name = "summary", required = false) private String iTunesSummary;
  @Element(name = "duration", required = false) private String duration;
  @Element(name = "pubDate", required = false) private String pubDate;

  /**
   * inline=true means repeated enclosure elements sit directly under item with no wrapper element;
   * conversion reads only the first one.
   */
  @ElementList(name = "enclosure", inline = true, required = false)
  private ArrayList<RssEnclosureModel> rssEnclosureModels;

  @ElementList(name = "image", inline = true,  required = false)
  private ArrayList<RssItemImageModel> rssItemImageModels;


  /**
   * Returns null when there is no enclosure, when the first enclosure URL is empty or doesn't
   * start with "http" ("https" passes too), or when anything throws. The id is url.hashCode(), so
   * the same enclosure URL always gives the same id. The first image href is used as artwork,
   * falling back to defaultArtWork when it is missing or empty.
   */
  public ChannelModel convertToChannelModel(String podCastName, String artist, String defaultArtWork) {
    try {
      if (rssEnclosureModels != null && rssEnclosureModels.size() > 0) {
        String url = rssEnclosureModels.get(0).getUrl();
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
          String imageUrl = null;
          if (rssItemImageModels != null && rssItemImageModels.size() > 0) {
            imageUrl = rssItemImageModels.get(0).getHref();
          }

          if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = defaultArtWork;
          }

          // The title is trimmed so whitespace around the XML text doesn't reach the channel name;
          // a null title stays null.
          ChannelModel channelModel = new ChannelModel(url.hashCode(), title != null ? title.trim() : null, imageUrl);
          channelModel.setPodCast(true);
          // The podcast name goes into desc and the item's own description into longDesc.
          channelModel.setDesc(podCastName);
          channelModel.setLongDesc(this.description);
          channelModel.setStream1(url);
          channelModel.setArtist(artist);

          return channelModel;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }


  public RssItemModel() {
  }

  public String getDescription() {
    return description;
  }

  public String getDuration() {
    return duration;
  }

  public String getITunesSummary() {
    return iTunesSummary;
  }

  public String getPubDate() {
    return pubDate;
  }

  public ArrayList<RssEnclosureModel> getRssEnclosureModels() {
    return rssEnclosureModels;
  }

  public ArrayList<RssItemImageModel> getRssItemImageModels() {
    return rssItemImageModels;
  }

  public String getTitle() {
    return title;
  }

  public void setDescription(final String description) {
    this.description = description;
  }

  public void setDuration(final String duration) {
    this.duration = duration;
  }

  public void setITunesSummary(final String iTunesSummary) {
    this.iTunesSummary = iTunesSummary;
  }

  public void setPubDate(final String pubDate) {
    this.pubDate = pubDate;
  }

  public void setRssEnclosureModels(final ArrayList<RssEnclosureModel> rssEnclosureModels) {
    this.rssEnclosureModels = rssEnclosureModels;
  }

  public void setRssItemImageModels(final ArrayList<RssItemImageModel> rssItemImageModels) {
    this.rssItemImageModels = rssItemImageModels;
  }

  public void setTitle(final String title) {
    this.title = title;
  }
}

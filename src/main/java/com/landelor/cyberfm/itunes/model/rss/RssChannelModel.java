package com.landelor.cyberfm.itunes.model.rss;

import android.text.TextUtils;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * The channel of a podcast feed. The parser drops namespace prefixes, so <link> and <atom:link>,
 * and <image> and <itunes:image>, arrive under one name: they are read as lists and the fitting
 * one is picked.
 */
@Root(name = "channel", strict = false)
public class RssChannelModel {

  @Path("title")
  @Text(required = false) private String title;
  @Path("author")
  @Text(required = false) private String iTunesAuthor;
  @Path("description")
  @Text(required = false) private String description;

  @ElementList(entry = "link", inline = true, required = false)
  private ArrayList<Link> links;

  @ElementList(entry = "image", inline = true, required = false)
  private ArrayList<RssItemImageModel> images;

  @ElementList(entry = "item", inline = true, required = false)
  private ArrayList<RssItemModel> itemModels;

  public String getTitle() {
    return title;
  }

  public String getITunesAuthor() {
    return iTunesAuthor;
  }

  public String getDescription() {
    return description;
  }

  /**
   * The text of the first <link> that has one; an empty <atom:link/> is skipped.
   */
  public String getLink() {
    if (links != null) {
      for (Link link : links) {
        if (!TextUtils.isEmpty(link.value) && !TextUtils.isEmpty(link.value.trim())) {
          return link.value.trim();
        }
      }
    }
    return null;
  }

  /**
   * The artwork: <itunes:image href> first, else <image><url>.
   */
  public String getImage() {
    String url = null;
    if (images != null) {
      for (RssItemImageModel image : images) {
        if (!TextUtils.isEmpty(image.getHref())) {
          return image.getHref();
        }
        if (url == null && !TextUtils.isEmpty(image.getUrl())) {
          url = image.getUrl();
        }
      }
    }
    return url;
  }

  public ArrayList<RssItemModel> getItemModels() {
    return itemModels;
  }

  @Root(strict = false)
  public static class Link {
    @Text(required = false) private String value;
  }
}

package com.landelor.cyberfm.itunes.model.rss;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * An <itunes:image href> or, at channel level, an <image> with its <url>.
 */
@Root(name = "image", strict = false)
public class RssItemImageModel {

  @Attribute(name = "href", required = false) private String href;
  @Element(name = "url", required = false) private String url;

  public String getHref() {
    return href;
  }

  public String getUrl() {
    return url;
  }
}

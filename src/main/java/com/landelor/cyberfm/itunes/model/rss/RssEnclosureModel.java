/*
 * Maps the url attribute of an RSS enclosure element with Simple XML, ignoring any children or
 * attributes it does not declare.
 */
package com.landelor.cyberfm.itunes.model.rss;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * The media file of an episode.
 */
@Root(name = "enclosure", strict = false)
public class RssEnclosureModel {

  @Attribute(name = "url", required = false) private String url;

  public String getUrl() {
    return url;
  }
}

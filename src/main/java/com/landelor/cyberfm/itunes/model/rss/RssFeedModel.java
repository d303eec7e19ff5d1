package com.landelor.cyberfm.itunes.model.rss;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The root of a podcast's RSS feed. A document that is not RSS leaves the channel null.
 */
@Root(name = "rss", strict = false)
public class RssFeedModel {

  @Element(name = "channel", required = false) private RssChannelModel channel;

  public RssChannelModel getChannel() {
    return channel;
  }
}

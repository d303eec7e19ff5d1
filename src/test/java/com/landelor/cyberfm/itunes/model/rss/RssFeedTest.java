/*
 * Reads a podcast RSS resource into RssFeedModel with Simple XML's Persister and checks the
 * channel fields and the items converted to ChannelModel episodes. It also checks that a page that
 * is not RSS yields no channel. Both reads pass strict=false, so elements without a mapping are
 * skipped instead of failing the parse.
 */
package com.landelor.cyberfm.itunes.model.rss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.landelor.cyberfm.model.ChannelModel;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.simpleframework.xml.core.Persister;

@RunWith(RobolectricTestRunner.class)
public class RssFeedTest {

    @Test
    public void feedWithItunesElementsGivesChannelAndEpisodes() throws Exception {
        RssChannelModel channel;
        // The feed is a resource on the test classpath; try-with-resources closes the stream after
        // parsing.
        try (InputStream in = getClass().getResourceAsStream("/feeds/podcast.xml")) {
            channel = new Persister().read(RssFeedModel.class, in, false).getChannel();
        }
        assertEquals("Night Shift", channel.getTitle());
        assertEquals("night.example/show", channel.getLink());
        assertEquals("Ada Host", channel.getITunesAuthor());
        assertEquals("http://127.0.0.1/cover.png", channel.getImage());
        assertEquals(3, channel.getItemModels().size());

        ChannelModel first = channel.getItemModels().get(0).convertToChannelModel("Night Shift", "Ada Host", channel.getImage());
        assertEquals("Episode 2", first.getName());
        assertEquals("http://127.0.0.1/ep2.png", first.getImage());
        // A direct http enclosure resolves without a Context, so null is passed here.
        assertEquals("http://127.0.0.1/ep2.mp3", first.getLinkRadio(null));
        assertEquals("00:10:00", channel.getItemModels().get(0).getDuration());

        ChannelModel second = channel.getItemModels().get(1).convertToChannelModel("Night Shift", "Ada Host", channel.getImage());
        // The second item has no image of its own, so the channel cover passed to
        // convertToChannelModel is used instead.
        assertEquals("http://127.0.0.1/cover.png", second.getImage());
        assertNull("a non-http enclosure is no episode",
                channel.getItemModels().get(2).convertToChannelModel("Night Shift", "Ada Host", channel.getImage()));
    }

    @Test
    public void documentThatIsNotRssHasNoChannel() throws Exception {
        // A non-RSS document read non-strictly gives a null channel rather than an exception.
        assertNull(new Persister().read(RssFeedModel.class, "<html><body>offline</body></html>", false).getChannel());
    }
}

package unnamed;

import com.landelor.cyberfm.itunes.model.rss.RssFeedModel;

import org.simpleframework.xml.core.Persister;

/**
 * Downloads and parses a podcast's RSS feed; blocking.
 */
public class RssFetcher {

    /** The feed, or null when it cannot be downloaded or read. */
    public static RssFeedModel fetch(String url) {
        try {
            String xml = ImageLoader.downloadString(url);
            return xml != null ? new Persister().read(RssFeedModel.class, xml, false) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

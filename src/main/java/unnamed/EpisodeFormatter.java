package unnamed;

import java.net.URLEncoder;

/**
 * Text helpers for links and episode labels.
 */
public class EpisodeFormatter {

    /**
     * URL-encodes the text as UTF-8; spaces become '+'.
     */
    public static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }
}

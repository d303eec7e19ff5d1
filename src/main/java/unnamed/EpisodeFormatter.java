package unnamed;

import android.content.Context;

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

    /** "1 episode" or "N episodes", from the two format strings. */
    public static String format(Context context, int count, int singularRes, int pluralRes) {
        return String.format(context.getString(count == 1 ? singularRes : pluralRes), count);
    }
}

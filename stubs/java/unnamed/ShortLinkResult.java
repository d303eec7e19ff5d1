package unnamed;

import android.net.Uri;

/**
 * Stand-in for Firebase Dynamic Links' short link (not served).
 */
public class ShortLinkResult {

    private final Uri shortLink;

    public ShortLinkResult(Uri shortLink) {
        this.shortLink = shortLink;
    }

    public Uri getShortLink() {
        return shortLink;
    }
}

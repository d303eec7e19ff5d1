package unnamed;

import android.net.Uri;

/**
 * Stand-in for Firebase Dynamic Links' resolved link (not served): the deep link it carries.
 */
public class PendingDynamicLink {

    private final Uri link;

    public PendingDynamicLink(Uri link) {
        this.link = link;
    }

    public Uri getLink() {
        return link;
    }
}

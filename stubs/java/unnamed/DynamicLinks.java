package unnamed;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Firebase Dynamic Links' resolver (not served): a long dynamic link carries its deep
 * link in the "link" parameter, which is handed back; any other link resolves to nothing.
 */
public class DynamicLinks {

    private static final DynamicLinks INSTANCE = new DynamicLinks();

    public static DynamicLinks getInstance() {
        return INSTANCE;
    }

    public Task<PendingDynamicLink> getDynamicLink(Intent intent) {
        Uri data = intent != null ? intent.getData() : null;
        String link = data != null && data.isHierarchical() ? data.getQueryParameter("link") : null;
        return Tasks.forResult(link != null ? new PendingDynamicLink(Uri.parse(link)) : null);
    }
}

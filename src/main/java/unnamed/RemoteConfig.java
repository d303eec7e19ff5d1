/*
 * Holds string settings by key. They are filled first from an xml resource, then overlaid by a
 * backend JSON object whose keys replace the defaults one by one. fetch() skips the download when
 * the last successful fetch is younger than the minimum interval. getString reads the merged map
 * under the same lock the fetch writes with.
 */
package unnamed;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.landelor.cyberfm.dataMng.CyberFMApi;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.schedulers.Schedulers;
import org.xmlpull.v1.XmlPullParser;

/**
 * Settings the backend can change without a new release. They start from a defaults xml
 * (&lt;defaultsMap&gt;&lt;entry&gt;&lt;key/&gt;&lt;value/&gt;&lt;/entry&gt;) and fetch() overlays the backend's values.
 */
public class RemoteConfig {

    private final Map<String, String> values = new HashMap<>();
    private final long minFetchIntervalMs;
    private long lastFetch;

    public RemoteConfig(Context context, long minFetchIntervalSec, int defaultsXml) {
        // Seconds to milliseconds, e.g. 3600 becomes 3,600,000, which fetch() compares with the
        // time since lastFetch.
        this.minFetchIntervalMs = minFetchIntervalSec * 1000;
        try (XmlResourceParser parser = context.getResources().getXml(defaultsXml)) {
            String tag = null, key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag) && key != null) {
                    values.put(key, parser.getText().trim());
                } else if (event == XmlPullParser.END_TAG) {
                    // Clearing the tag at each end tag keeps whitespace text between elements from
                    // being read as a key or a value.
                    tag = null;
                }
            }
        } catch (Exception e) {
            // A parse error keeps whatever entries were read before it.
            e.printStackTrace();
        }
    }

    /**
     * Fetches the backend's values in the background; then exactly one of the callbacks runs on
     * the main thread. A fetch sooner than the minimum interval after the last one just succeeds.
     */
    public void fetch(Runnable onSuccess, Runnable onFailure) {
        Handler main = new Handler(Looper.getMainLooper());
        // lastFetch stays 0 until a fetch succeeds, so the first call and calls after failures
        // always download.
        if (lastFetch > 0 && System.currentTimeMillis() - lastFetch < minFetchIntervalMs) {
            main.post(onSuccess);
            return;
        }
        Schedulers.io().scheduleDirect(() -> {
            String body = ImageLoader.downloadString(CyberFMApi.baseUrl + "api/config");
            try {
                JsonObject remote = JsonParser.parseString(body).getAsJsonObject();
                synchronized (values) {
                    for (String key : remote.keySet()) {
                        // getAsString throws on a non-primitive value; the fetch then ends in
                        // onFailure, and keys copied before that one keep their new values.
                        values.put(key, remote.get(key).getAsString());
                    }
                }
                lastFetch = System.currentTimeMillis();
                main.post(onSuccess);
            } catch (Exception e) {
                main.post(onFailure);
            }
        });
    }

    public String getString(String key) {
        synchronized (values) {
            String value = values.get(key);
            // An unknown key reads as an empty string, so callers cannot tell it apart from a key
            // set to empty.
            return value != null ? value : "";
        }
    }
}

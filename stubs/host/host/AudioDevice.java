package host;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the audio device behind MediaPlayer under Robolectric, whose MediaPlayer plays
 * nothing and must be told what each source holds. A source that answers over HTTP becomes
 * playable media (an episode lasts ten minutes, a live stream a day); one that does not answer is
 * unknown, and MediaPlayer refuses it as a device would.
 */
public class AudioDevice {

    public static void install() {
        ShadowMediaPlayer.setMediaInfoProvider(AudioDevice::probe);
    }

    private static ShadowMediaPlayer.MediaInfo probe(DataSource source) {
        String url = ReflectionHelpers.getField(source, "dataSource");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            int code = connection.getResponseCode();
            connection.disconnect();
            if (code >= 200 && code < 300) {
                return new ShadowMediaPlayer.MediaInfo(url.contains("/episode/") ? 600_000 : 86_400_000, 0);
            }
        } catch (Exception e) {
            // not reachable
        }
        return null;
    }
}

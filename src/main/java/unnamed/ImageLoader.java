package unnamed;

import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Blocking HTTP GETs; call them off the main thread.
 */
public class ImageLoader {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * The body of the page as text, or null when the request fails.
     */
    public static String downloadString(String url) {
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The body of the page as a stream, which the caller closes, or null when the request fails.
     */
    public static InputStream openStream(String url) {
        try {
            Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute();
            if (response.isSuccessful() && response.body() != null) {
                return response.body().byteStream();
            }
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

package unnamed;

import android.net.Uri;
import android.os.AsyncTask;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonParser;
import com.landelor.cyberfm.dataMng.CyberFMApi;

/**
 * Stand-in for Firebase Dynamic Links' builder (not served). The long link is the domain prefix
 * with the deep link and the platform and preview parameters; the short link comes from the
 * backend's link shortener, and the task fails when the backend cannot make one.
 */
public class DynamicLinkBuilder {

    private Uri link;
    private String domainUriPrefix;
    private IosLinkParams iosParameters;
    private AndroidLinkParams androidParameters;
    private SocialTagParams socialParameters;

    public DynamicLinkBuilder setLink(Uri link) {
        this.link = link;
        return this;
    }

    public DynamicLinkBuilder setDomainUriPrefix(String prefix) {
        this.domainUriPrefix = prefix;
        return this;
    }

    public DynamicLinkBuilder setIosParameters(IosLinkParams parameters) {
        this.iosParameters = parameters;
        return this;
    }

    public DynamicLinkBuilder setAndroidParameters(AndroidLinkParams parameters) {
        this.androidParameters = parameters;
        return this;
    }

    public DynamicLinkBuilder setSocialMetaTagParameters(SocialTagParams parameters) {
        this.socialParameters = parameters;
        return this;
    }

    public Uri buildLongLink() {
        Uri.Builder builder = Uri.parse(domainUriPrefix + "/").buildUpon().appendQueryParameter("link", String.valueOf(link));
        if (androidParameters != null) androidParameters.appendTo(builder);
        if (iosParameters != null) iosParameters.appendTo(builder);
        if (socialParameters != null) socialParameters.appendTo(builder);
        return builder.build();
    }

    /** Asks the backend to shorten the long link; the suffix kind is not used. */
    public Task<ShortLinkResult> buildShortLink(int suffix) {
        String longLink = buildLongLink().toString();
        return Tasks.call(AsyncTask.THREAD_POOL_EXECUTOR, () -> {
            String body = ImageLoader.downloadString(CyberFMApi.baseUrl + "api/short_link?link=" + EpisodeFormatter.encode(longLink));
            return new ShortLinkResult(Uri.parse(JsonParser.parseString(body).getAsJsonObject().get("short_link").getAsString()));
        });
    }
}

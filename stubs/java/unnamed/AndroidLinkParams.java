package unnamed;

import android.net.Uri;

/**
 * Stand-in for Firebase Dynamic Links' Android parameters (not served).
 */
public class AndroidLinkParams {

    private final String packageName;
    private int minimumVersion;
    private Uri fallbackUrl;

    private AndroidLinkParams(String packageName) {
        this.packageName = packageName;
    }

    void appendTo(Uri.Builder builder) {
        // In this stub "amv" is always appended, as 0 when setMinimumVersion was never called,
        // unlike Firebase, which leaves the minimum version out unless it is set.
        builder.appendQueryParameter("apn", packageName).appendQueryParameter("amv", String.valueOf(minimumVersion));
        if (fallbackUrl != null) builder.appendQueryParameter("afl", fallbackUrl.toString());
    }

    public static class Builder {
        private final AndroidLinkParams params;

        public Builder(String packageName) {
            params = new AndroidLinkParams(packageName);
        }

        public Builder setMinimumVersion(int version) {
            params.minimumVersion = version;
            return this;
        }

        public Builder setFallbackUrl(Uri url) {
            params.fallbackUrl = url;
            return this;
        }

        public AndroidLinkParams build() {
            return params;
        }
    }
}

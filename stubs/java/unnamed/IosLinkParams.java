package unnamed;

import android.net.Uri;

/**
 * Stand-in for Firebase Dynamic Links' iOS parameters (not served).
 */
public class IosLinkParams {

    private final String bundleId;
    private String appStoreId;
    private Uri fallbackUrl;
    private String minimumVersion;

    private IosLinkParams(String bundleId) {
        this.bundleId = bundleId;
    }

    void appendTo(Uri.Builder builder) {
        builder.appendQueryParameter("ibi", bundleId);
        if (appStoreId != null) builder.appendQueryParameter("isi", appStoreId);
        if (fallbackUrl != null) builder.appendQueryParameter("ifl", fallbackUrl.toString());
        if (minimumVersion != null) builder.appendQueryParameter("imv", minimumVersion);
    }

    public static class Builder {
        private final IosLinkParams params;

        public Builder(String bundleId) {
            params = new IosLinkParams(bundleId);
        }

        public Builder setAppStoreId(String id) {
            params.appStoreId = id;
            return this;
        }

        public Builder setFallbackUrl(Uri url) {
            params.fallbackUrl = url;
            return this;
        }

        public Builder setMinimumVersion(String version) {
            params.minimumVersion = version;
            return this;
        }

        public IosLinkParams build() {
            return params;
        }
    }
}

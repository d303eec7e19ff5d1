package unnamed;

import android.net.Uri;

/**
 * Stand-in for Firebase Dynamic Links' social preview parameters (not served).
 */
public class SocialTagParams {

    private String title;
    private Uri imageUrl;
    private String description;

    void appendTo(Uri.Builder builder) {
        if (title != null) builder.appendQueryParameter("st", title);
        if (description != null) builder.appendQueryParameter("sd", description);
        if (imageUrl != null) builder.appendQueryParameter("si", imageUrl.toString());
    }

    public static class Builder {
        private final SocialTagParams params = new SocialTagParams();

        public Builder setTitle(String title) {
            params.title = title;
            return this;
        }

        public Builder setImageUrl(Uri url) {
            params.imageUrl = url;
            return this;
        }

        public Builder setDescription(String description) {
            params.description = description;
            return this;
        }

        public SocialTagParams build() {
            return params;
        }
    }
}

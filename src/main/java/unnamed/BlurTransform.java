/*
 * A Glide bitmap transformation that returns StackBlur's output at radius 25. It identifies itself
 * by a fixed ID string in disk cache keys, equals and hashCode, so every instance counts as the
 * same transformation.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide transformation that blurs the image with StackBlur.
 */
public class BlurTransform extends BitmapTransformation {

    /**
     * Fed into Glide's disk cache key. If the blur changes, this string must change too, or
     * earlier cached results are reused.
     */
    private static final String ID = "unnamed.BlurTransform.25";

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return StackBlur.blur(toTransform, 25, false);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        // Any two instances are equal, which matches the constant hashCode, so Glide can reuse
        // cached results across instances.
        return o instanceof BlurTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }
}

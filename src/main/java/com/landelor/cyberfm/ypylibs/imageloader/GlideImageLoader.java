/*
 * Wraps Glide's load chain for image views. The short overload forwards with no transformation,
 * and the long one adds the transformation only when one is given. Both use the same resource as
 * the placeholder and the error image.
 */
package com.landelor.cyberfm.ypylibs.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Loads images into views with Glide, showing the placeholder until and unless the image comes.
 */
public class GlideImageLoader {

    public static void displayImage(Context context, ImageView view, String url, int placeholder) {
        displayImage(context, view, url, null, placeholder);
    }

    public static void displayImage(Context context, ImageView view, String url, BitmapTransformation transform, int placeholder) {
        // A null context or view returns without starting any load.
        if (context == null || view == null) {
            return;
        }
        if (transform != null) {
            Glide.with(context).load(url).transform(transform).placeholder(placeholder).error(placeholder).into(view);
        } else {
            Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(view);
        }
    }
}

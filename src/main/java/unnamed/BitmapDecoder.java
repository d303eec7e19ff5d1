/*
 * Decodes an image at reduced size in two passes over one byte buffer. The first pass reads only
 * the dimensions, and the second decodes with a power-of-two sample size.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapDecoder {

    /** Decodes the image, scaled down by a power of two to about the given size. */
    public static Bitmap decodeSampled(InputStream in, int reqWidth, int reqHeight) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        // Reads the whole stream into memory so both decode passes can use the same bytes; the
        // stream is not closed here.
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        byte[] data = buffer.toByteArray();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        // Doubles the sample while the halved size still covers both requested sides. For
        // 4000x3000 and 500x500 the sample goes 1, 2, 4 and stops at 4, since 3000/8 is 375.
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}

/*
 * Blurs a bitmap's RGB channels with the stack blur approximation of a Gaussian. A horizontal pass
 * writes blurred channel values into the r, g and b arrays, and a vertical pass over those arrays
 * writes the result back into the pixel buffer. Each pass keeps a ring buffer of the samples in
 * the window together with running sums, so each output pixel takes constant work whatever the
 * radius. The result goes into the input bitmap when canReuseInBitmap is true, and into a mutable
 * copy otherwise.
 */
package unnamed;

import android.graphics.Bitmap;

import java.lang.reflect.Array;

public class StackBlur
{
    /**
     * radius counts the neighbours on each side, and the weights form a triangle: radius 2 gives
     * weights 1, 2, 3, 2, 1, which sum to 9. When reusing, original must be mutable, because
     * setPixels throws on an immutable bitmap.
     */
    public static Bitmap blur(final Bitmap original, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap;
        if (canReuseInBitmap) {
            bitmap = original;
        } else {
            bitmap = original.copy(original.getConfig(), true);
        }
        // A radius below 1 returns null, so callers must handle a null bitmap.
        if (radius < 1) {
            return null;
        }
        final int w = bitmap.getWidth();
        final int h = bitmap.getHeight();
        // Packed ARGB ints in row-major order: pixel (x, y) is at index y * w + x.
        final int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        final int wm = w - 1;
        final int hm = h - 1;
        final int wh = w * h;
        final int div = radius + radius + 1;
        final int[] r = new int[wh];
        final int[] g = new int[wh];
        final int[] b = new int[wh];
        // For each column in the first pass, or each row in the second, holds the clamped index of
        // the sample entering the window. It is sized to the larger dimension so both passes fit.
        final int[] vMin = new int[Math.max(w, h)];
        // divSum2 equals (radius + 1) squared, the total of the triangle weights, so dv turns a
        // weighted sum directly into an average. With radius 2, a sum of 9 * 200 = 1800 gives
        // dv[1800] = 200. The table covers sums up to 255 * divSum2.
        final int divSum = div + 1 >> 1;
        final int divSum2 = divSum * divSum;
        final int[] dv = new int[256 * divSum2];
        for (int i = 0; i < 256 * divSum2; ++i) {
            dv[i] = i / divSum2;
        }
        // Ring buffer of div RGB triples holding the samples currently in the window.
        final int[][] stack = (int[][])Array.newInstance(Integer.TYPE, new int[] { div, 3 });
        final int r2 = radius + 1;
        int stackpointer = 0;
        int yi = 0;
        int yw = stackpointer;
        int y = 0;
        while (y < h) {
            int routsum = 0;
            int goutsum = 0;
            int boutsum = 0;
            int rinsum = 0;
            int ginsum = 0;
            int binsum = 0;
            int rsum = 0;
            int gsum = 0;
            int bsum = 0;
            // Fills the window for the row's first pixel. Positions left of x = 0 are clamped to
            // the row's first pixel, and each sample is weighted by radius + 1 minus its distance
            // from the center. The center and left-side samples go into the out sums, which shrink
            // as the window moves right; right-side samples go into the in sums.
            for (int j = -radius; j <= radius; ++j) {
                final int p = pix[yi + Math.min(wm, Math.max(j, 0))];
                final int[] sir = stack[j + radius];
                sir[0] = (p & 0xFF0000) >> 16;
                sir[1] = (p & 0xFF00) >> 8;
                sir[2] = (p & 0xFF);
                final int rbs = r2 - Math.abs(j);
                rsum += sir[0] * rbs;
                gsum += sir[1] * rbs;
                bsum += sir[2] * rbs;
                if (j > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                }
                else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }
            }
            stackpointer = radius;
            for (int x = 0; x < w; ++x) {
                r[yi] = dv[rsum];
                g[yi] = dv[gsum];
                b[yi] = dv[bsum];
                // Slides one step. Every left-half weight drops by one, and the leftmost sample,
                // at stackpointer - radius in the ring, leaves the out sums. Its slot is refilled
                // with the pixel radius + 1 to the right, clamped to the last column, which joins
                // the in sums. Adding the in sums then raises each right-half weight by one.
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                final int[] stackstart = stack[(stackpointer - radius + div) % div];
                routsum -= stackstart[0];
                goutsum -= stackstart[1];
                boutsum -= stackstart[2];
                // Computed only on the first row, because the clamped column offsets are the same
                // for every row.
                if (y == 0) {
                    vMin[x] = Math.min(x + radius + 1, wm);
                }
                final int p2 = pix[yw + vMin[x]];
                stackstart[0] = (p2 & 0xFF0000) >> 16;
                stackstart[1] = (p2 & 0xFF00) >> 8;
                stackstart[2] = (p2 & 0xFF);
                rinsum += stackstart[0];
                ginsum += stackstart[1];
                binsum += stackstart[2];
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                // The sample now at the center moves from the in sums to the out sums, since it
                // lies on the left side after the next step.
                stackpointer = (stackpointer + 1) % div;
                final int[] sir2 = stack[stackpointer % div];
                routsum += sir2[0];
                goutsum += sir2[1];
                boutsum += sir2[2];
                rinsum -= sir2[0];
                ginsum -= sir2[1];
                binsum -= sir2[2];
                ++yi;
            }
            yw += w;
            ++y;
        }
        // Vertical pass over the horizontally blurred channels, one column at a time, with the
        // same window mechanics. yp steps by whole rows, and rows above the top clamp to row 0.
        for (int x = 0; x < w; ++x) {
            int routsum2 = 0;
            int goutsum2 = 0;
            int boutsum2 = 0;
            int rinsum2 = 0;
            int ginsum2 = 0;
            int binsum2 = 0;
            int rsum2 = 0;
            int gsum2 = 0;
            int bsum2 = 0;
            int yp = -radius * w;
            for (int k = -radius; k <= radius; ++k) {
                yw = Math.max(0, yp) + x;
                final int[] sir3 = stack[k + radius];
                sir3[0] = r[yw];
                sir3[1] = g[yw];
                sir3[2] = b[yw];
                final int rbs2 = r2 - Math.abs(k);
                rsum2 += r[yw] * rbs2;
                gsum2 += g[yw] * rbs2;
                bsum2 += b[yw] * rbs2;
                if (k > 0) {
                    rinsum2 += sir3[0];
                    ginsum2 += sir3[1];
                    binsum2 += sir3[2];
                }
                else {
                    routsum2 += sir3[0];
                    goutsum2 += sir3[1];
                    boutsum2 += sir3[2];
                }
                // yp stops advancing once k reaches hm, so a window taller than the image repeats
                // the last row.
                if (k < hm) {
                    yp += w;
                }
            }
            yw = x;
            stackpointer = radius;
            for (int y2 = 0; y2 < h; ++y2) {
                // Keeps the original alpha byte and replaces only the RGB bytes.
                pix[yw] = ((pix[yw] & 0xFF000000) | dv[rsum2] << 16 | dv[gsum2] << 8 | dv[bsum2]);
                rsum2 -= routsum2;
                gsum2 -= goutsum2;
                bsum2 -= boutsum2;
                final int[] stackstart2 = stack[(stackpointer - radius + div) % div];
                routsum2 -= stackstart2[0];
                goutsum2 -= stackstart2[1];
                boutsum2 -= stackstart2[2];
                // Row offsets, already multiplied by w, are computed during the first column and
                // reused for all others; r2 here is radius + 1.
                if (x == 0) {
                    vMin[y2] = Math.min(y2 + r2, hm) * w;
                }
                final int p3 = x + vMin[y2];
                stackstart2[0] = r[p3];
                stackstart2[1] = g[p3];
                stackstart2[2] = b[p3];
                rinsum2 += stackstart2[0];
                ginsum2 += stackstart2[1];
                binsum2 += stackstart2[2];
                rsum2 += rinsum2;
                gsum2 += ginsum2;
                bsum2 += binsum2;
                stackpointer = (stackpointer + 1) % div;
                final int[] sir4 = stack[stackpointer];
                routsum2 += sir4[0];
                goutsum2 += sir4[1];
                boutsum2 += sir4[2];
                rinsum2 -= sir4[0];
                ginsum2 -= sir4[1];
                binsum2 -= sir4[2];
                yw += w;
            }
        }
        // Writes the blurred buffer back; when reusing, this overwrites original itself.
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }
}

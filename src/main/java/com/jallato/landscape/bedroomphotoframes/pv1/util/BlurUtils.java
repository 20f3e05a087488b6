/*
 * Box-blurs an image by averaging each channel, alpha included, in a horizontal pass and then a
 * vertical pass over one shared pixel array.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.util;

import android.graphics.Bitmap;

public class BlurUtils {

    /**
     * Box blur of the whole image, radius 0..25 px, one pass across and one down.
     */
    public static Bitmap blur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        pass(px, w, h, 1, w, radius);
        // Same routine with roles swapped: lines become columns (stride 1) and samples step by w
        // down each column.
        pass(px, h, w, w, 1, radius);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    private static void pass(int[] px, int len, int lines, int step, int stride, int radius) {
        int[] line = new int[len];
        for (int l = 0; l < lines; l++) {
            // Each line is copied out first, so the averages read the pass's input even after
            // earlier outputs are written back.
            for (int i = 0; i < len; i++) {
                line[i] = px[l * stride + i * step];
            }
            for (int i = 0; i < len; i++) {
                // The window is clamped at the ends and n counts only real samples: radius 2 at i
                // = 0 averages 3 pixels, not 5.
                int from = Math.max(0, i - radius), to = Math.min(len - 1, i + radius), n = to - from + 1;
                int[] sum = new int[4];
                for (int k = from; k <= to; k++) {
                    for (int c = 0; c < 4; c++) {
                        sum[c] += (line[k] >>> (c * 8)) & 0xFF;
                    }
                }
                int p = 0;
                for (int c = 0; c < 4; c++) {
                    p |= (sum[c] / n) << (c * 8);
                }
                px[l * stride + i * step] = p;
            }
        }
    }
}

// Stand-in for the native image filter library (org.wysaid.nativePort): computes, in Java, the few
// filter rules EffectFragment lists ("@adjust brightness|saturation|colormatrix ...", "@blend mul <asset> <percent>").
package org.wysaid.nativePort;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

public class CGENativeLibrary {

    public interface LoadImageCallback {
        Bitmap loadImage(String name, Object arg);

        void loadImageOK(Bitmap bmp, Object arg);
    }

    private static LoadImageCallback loadImageCallback;
    private static Object callbackArg;

    public static void setLoadImageCallback(LoadImageCallback callback, Object arg) {
        loadImageCallback = callback;
        callbackArg = arg;
    }

    /**
     * Runs each "@" rule of config over a copy of bmp, then mixes the result with bmp by
     * intensity (0..1).
     */
    public static Bitmap filterImage_MultipleEffects(Bitmap bmp, String config, float intensity) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] src = new int[w * h];
        bmp.getPixels(src, 0, w, 0, 0, w, h);
        int[] px = src.clone();
        // Rules other than these adjust kinds and blend mul leave the pixels unchanged here,
        // unlike the native library, which handles many more, such as contrast and curves.
        for (String rule : config.split("@")) {
            String[] t = rule.trim().split("\\s+");
            if (t[0].equals("adjust")) {
                ColorMatrix m = new ColorMatrix();
                if (t[1].equals("brightness")) {
                    float v = Float.parseFloat(t[2]) * 255;
                    m.set(new float[]{1, 0, 0, 0, v, 0, 1, 0, 0, v, 0, 0, 1, 0, v, 0, 0, 0, 1, 0});
                } else if (t[1].equals("saturation")) {
                    m.setSaturation(Float.parseFloat(t[2]));
                } else if (t[1].equals("colormatrix")) {
                    float[] a = new float[20];
                    for (int i = 0; i < 16; i++) {
                        a[i / 4 * 5 + i % 4] = Float.parseFloat(t[2 + i]);
                    }
                    m.set(a);
                }
                apply(px, m.getArray());
            } else if (t[0].equals("blend") && t[1].equals("mul")) {
                Bitmap tex = loadImageCallback.loadImage(t[2], callbackArg);
                int[] tx = new int[w * h];
                Bitmap.createScaledBitmap(tex, w, h, true).getPixels(tx, 0, w, 0, 0, w, h);
                loadImageCallback.loadImageOK(tex, callbackArg);
                float k = Float.parseFloat(t[3]) / 100;
                for (int i = 0; i < px.length; i++) {
                    int p = px[i] & 0xFF000000;
                    for (int s = 0; s < 24; s += 8) {
                        int c = (px[i] >> s) & 0xFF;
                        p |= Math.round(c + (c * ((tx[i] >> s) & 0xFF) / 255f - c) * k) << s;
                    }
                    px[i] = p;
                }
            }
        }
        for (int i = 0; i < px.length; i++) {
            int p = 0;
            for (int s = 0; s < 32; s += 8) {
                int a = (src[i] >>> s) & 0xFF;
                p |= Math.round(a + (((px[i] >>> s) & 0xFF) - a) * intensity) << s;
            }
            px[i] = p;
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    private static void apply(int[] px, float[] m) {
        for (int i = 0; i < px.length; i++) {
            int[] c = {(px[i] >> 16) & 0xFF, (px[i] >> 8) & 0xFF, px[i] & 0xFF, px[i] >>> 24};
            int p = 0;
            for (int row = 0; row < 4; row++) {
                float v = m[row * 5] * c[0] + m[row * 5 + 1] * c[1] + m[row * 5 + 2] * c[2] + m[row * 5 + 3] * c[3] + m[row * 5 + 4];
                p |= Math.max(0, Math.min(255, Math.round(v))) << (row == 3 ? 24 : 16 - row * 8);
            }
            px[i] = p;
        }
    }
}

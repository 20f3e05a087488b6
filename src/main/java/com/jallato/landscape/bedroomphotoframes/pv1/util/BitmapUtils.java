/*
 * Bitmap helpers for the editor: soft-edge fading, masking by a shape, fitting, trimming, copying,
 * decoding, recursive directory removal and a background save. The pixel operations read the
 * source into an int array or draw onto a new bitmap, so the input bitmap is left unchanged.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import java.io.File;

public class BitmapUtils {

    public static Bitmap selectedBitmap, savedBitmap;

    /**
     * Soft edges: the border fades to transparent over a width that grows with level (1..255, up
     * to a quarter of the shorter side); the middle stays as it is.
     */
    public static Bitmap blur(Bitmap bitmap, int level) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // At level 255 the edge is a quarter of the shorter side, e.g. 200*255/1020 = 50 for
        // 200x300; at level 1 the integer 0 is raised to 1, fading only the outermost ring.
        int edge = Math.max(1, Math.min(w, h) * level / 1020);
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int d = Math.min(Math.min(x, w - 1 - x), Math.min(y, h - 1 - y));
                if (d < edge) {
                    int i = y * w + x;
                    // d is the distance to the nearest border; with edge 50 an opaque pixel 10 px
                    // in gets alpha 255*10/50 = 51, and its colour bits are kept.
                    int a = (px[i] >>> 24) * d / edge;
                    px[i] = (a << 24) | (px[i] & 0xFFFFFF);
                }
            }
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Keeps the image where the shape, stretched over it, is opaque.
     */
    public static Bitmap applyShape(Bitmap image, Bitmap shape) {
        Bitmap out = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // The stretched shape must go down first so its alpha is the destination that SRC_IN keeps
        // the image to; swapping the draws would keep the shape's colours instead.
        canvas.drawBitmap(shape, null, new Rect(0, 0, out.getWidth(), out.getHeight()), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(image, 0, 0, paint);
        return out;
    }

    /**
     * Fits the bitmap inside maxW x maxH, keeping its aspect.
     */
    public static Bitmap scale(Bitmap bitmap, int maxW, int maxH) {
        // 400x200 into 100x100 gives min(0.25, 0.5) = 0.25, so 100x50; smaller bitmaps are
        // enlarged the same way, and each side stays at least 1 px.
        float ratio = Math.min((float) maxW / bitmap.getWidth(), (float) maxH / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
    }

    /**
     * Crops the transparent margins.
     */
    public static Bitmap trim(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        int left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if ((px[y * w + x] >>> 24) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // Needs a pixel with nonzero alpha: otherwise the width works out to -w and createBitmap
        // throws IllegalArgumentException.
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }

    public static Bitmap copy(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static void deleteDir(File dir) {
        // Children go first because File.delete removes only empty directories; listFiles is null
        // for a plain file, which ends the recursion.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteDir(f);
            }
        }
        dir.delete();
    }

    public static void save(ImageSaveTask.OnSaveListener listener, File file, Bitmap bitmap, boolean share, boolean wallpaper) {
        new ImageSaveTask(listener, file, bitmap, share, wallpaper).execute();
    }
}

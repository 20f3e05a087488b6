/*
 * Writes a bitmap to a file as JPEG at quality 100 on a new thread, then posts the listener's
 * runPendingAction, with the share and wallpaper flags given at construction, to the main thread.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaveTask {

    public interface OnSaveListener {
        void runPendingAction(boolean share, boolean wallpaper);
    }

    private final OnSaveListener listener;
    private final File file;
    private final Bitmap bitmap;
    private final boolean share, wallpaper;

    public ImageSaveTask(OnSaveListener listener, File file, Bitmap bitmap, boolean share, boolean wallpaper) {
        this.listener = listener;
        this.file = file;
        this.bitmap = bitmap;
        this.share = share;
        this.wallpaper = wallpaper;
    }

    public void execute() {
        // Bound to the main looper, so execute may be called from any thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (IOException e) {
                Log.e("ImageSaveTask", "write failed", e);
            }
            // Posted after the write attempt whether it succeeded or failed.
            main.post(() -> listener.runPendingAction(share, wallpaper));
        }).start();
    }
}

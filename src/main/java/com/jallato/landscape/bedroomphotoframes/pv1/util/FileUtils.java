/*
 * Locates the app's cache and picture directories and picks an unused output file name in the
 * latter.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtils {

    public static File getCacheDir(Context context) {
        return context.getCacheDir();
    }

    public static File getOutputDir(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }

    public static File createOutputFile(Context context) {
        File dir = getOutputDir(context);
        // Null when external storage is unavailable or the directory can't be created.
        if (dir == null || !dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        String stamp = "IMG_" + System.currentTimeMillis();
        File file = new File(dir, stamp + ".jpg");
        // A clash appends _1, _2 and so on; the file itself is not created here.
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, stamp + "_" + i + ".jpg");
        }
        return file;
    }
}

/*
 * Builds the album list in code. It lists the JPEG files in the app's output folder, sorts them by
 * path name and adds one downsampled, square, centre-cropped thumbnail per file to a LinearLayout.
 * With no folder or no files, it shows the empty-state text and adds nothing.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jallato.landscape.bedroomphotoframes.pv1.R;
import com.jallato.landscape.bedroomphotoframes.pv1.util.FileUtils;

import java.io.File;
import java.util.Arrays;

public class ViewAlbumActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_album);
        LinearLayout list = findViewById(R.id.albumList);
        File dir = FileUtils.getOutputDir(this);
        // A missing directory or a failed listing yields null; the suffix test is case-sensitive,
        // so .JPG files are not listed.
        File[] files = dir == null ? null : dir.listFiles((d, name) -> name.endsWith(".jpg"));
        if (files == null || files.length == 0) {
            findViewById(R.id.txtNoImages).setVisibility(View.VISIBLE);
            return;
        }
        Arrays.sort(files);
        int size = getResources().getDimensionPixelSize(R.dimen.album_item_size);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at a quarter of each side, which is a sixteenth of the pixels: a 4000x3000 file
        // becomes 1000x750.
        options.inSampleSize = 4;
        for (File file : files) {
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath(), options));
            // Keeps the full path on the view for code that reads its tag.
            image.setTag(file.getAbsolutePath());
            list.addView(image, new LinearLayout.LayoutParams(size, size));
        }
    }
}

/*
 * Shows a saved picture whose file path arrives in the launching intent.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.jallato.landscape.bedroomphotoframes.pv1.R;
import com.jallato.landscape.bedroomphotoframes.pv1.util.BitmapUtils;

public class PhotoSaveActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_save);
        String path = getIntent().getStringExtra("imgFilePath");
        // Without the imgFilePath extra, the image view keeps whatever the layout gives it; the
        // file itself is decoded by BitmapUtils.
        if (path != null) {
            ((ImageView) findViewById(R.id.imgSaved)).setImageBitmap(BitmapUtils.decodeFile(path));
        }
    }
}

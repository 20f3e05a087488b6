/*
 * Loads an image URL from shared app data into a view, with a fallback picture. Both the close
 * button and the back key go through one exit, so the caller receives the same result either way.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.jallato.landscape.bedroomphotoframes.pv1.R;
import com.jallato.landscape.bedroomphotoframes.pv1.util.AppData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows AppData.fullScreenAd. Closing it returns the code given in extra "resultCode".
 */
public class FullScreenAdActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_ad);
        // An empty or failed URL shows no_image rather than a blank view.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.no_image).showImageOnFail(R.drawable.no_image).build();
        ImageLoader.getInstance().displayImage(AppData.fullScreenAd, (ImageView) findViewById(R.id.adImageView), options);
        findViewById(R.id.adCloseView).setOnClickListener(v -> close());
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void close() {
        setResult(getIntent().getIntExtra("resultCode", 0));
        finish();
    }
}

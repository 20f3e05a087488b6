package com.jallato.landscape.bedroomphotoframes.pv1.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.d.a.b.c_2;
import com.d.a.b.d_2;
import com.jallato.landscape.bedroomphotoframes.pv1.R;
import com.jallato.landscape.bedroomphotoframes.pv1.util.AppData;

/**
 * Shows AppData.fullScreenAd. Closing it returns the code given in extra "resultCode".
 */
public class FullScreenAdActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_ad);
        c_2 options = new c_2.a_2().b(R.drawable.no_image).c(R.drawable.no_image).a();
        d_2.a().a(AppData.fullScreenAd, (ImageView) findViewById(R.id.adImageView), options, null, null, true);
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

// Stand-in for the image loader's listener: a(uri, view, bitmap) is called when the image has loaded.
package com.d.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

public class c_2 {

    public void a(String imageUri, View view, Bitmap loadedImage) {
    }
}

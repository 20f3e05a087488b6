/*
 * Receives the saved paint's store position and one decoded bitmap per image URL on the main
 * thread.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.listener;

import android.graphics.Bitmap;

import java.util.ArrayList;

public interface OnPaintSelectedListener {
    void onPaintSelected(int position, ArrayList<Bitmap> bitmaps, boolean dataSetChanged);
}

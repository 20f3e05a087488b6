/*
 * Receives the saved overlay's store position and file URI on the main thread.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.listener;

public interface OnOverlaySelectedListener {
    void onOverlaySelected(int position, String path, boolean dataSetChanged);
}

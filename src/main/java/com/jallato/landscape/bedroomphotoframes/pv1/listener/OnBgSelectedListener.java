/*
 * Receives the saved frame's store position and file URI on the main thread.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.listener;

public interface OnBgSelectedListener {
    void onBgSelected(int position, String path, boolean dataSetChanged);
}

/*
 * Receives the saved border's store position and file URI on the main thread.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.listener;

public interface OnPhotoBorderSelectedListener {
    void onPhotoBorderSelected(int position, String path, boolean dataSetChanged);
}

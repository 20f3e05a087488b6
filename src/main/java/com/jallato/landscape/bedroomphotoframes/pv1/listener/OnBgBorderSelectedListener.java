/*
 * Reports a selected background border by list position and file path.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.listener;

public interface OnBgBorderSelectedListener {
    void onBgBorderSelected(int position, String path, boolean dataSetChanged);
}

/*
 * Receives only the saved sticker's file URI on the main thread.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.listener;

public interface OnStickerSelectedListener {
    void onStickerSelected(String path);
}

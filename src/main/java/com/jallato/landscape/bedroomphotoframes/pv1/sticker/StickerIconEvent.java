package com.jallato.landscape.bedroomphotoframes.pv1.sticker;

import android.view.MotionEvent;

/** What a sticker icon does with the touch that starts on it. */
public interface StickerIconEvent {

    default void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    default void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    void onActionUp(StickerView stickerView, MotionEvent event);
}

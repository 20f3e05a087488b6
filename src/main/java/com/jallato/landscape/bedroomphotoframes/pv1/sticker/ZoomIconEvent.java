/*
 * Drives a sticker's zoom handle: each move event goes to the sticker view's zoomAndRotate, and
 * lifting the finger calls zoomFinished.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.sticker;

import android.view.MotionEvent;

public class ZoomIconEvent implements StickerIconEvent {

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        stickerView.zoomAndRotate(event);
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.zoomFinished();
    }
}

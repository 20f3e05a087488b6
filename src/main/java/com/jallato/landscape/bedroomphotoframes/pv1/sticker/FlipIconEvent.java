/*
 * Icon action that mirrors the selected sticker horizontally when the touch on its icon lifts.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.sticker;

import android.view.MotionEvent;

public class FlipIconEvent implements StickerIconEvent {

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.flip();
    }
}

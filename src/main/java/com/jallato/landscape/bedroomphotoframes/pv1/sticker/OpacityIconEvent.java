/*
 * Icon action that, on lift, asks the sticker listener to edit the selected sticker.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.sticker;

import android.view.MotionEvent;

public class OpacityIconEvent implements StickerIconEvent {

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.requestEdit();
    }
}

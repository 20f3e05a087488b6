package com.jallato.landscape.bedroomphotoframes.pv1.sticker;

import android.view.MotionEvent;

public class OpacityIconEvent implements StickerIconEvent {

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.requestEdit();
    }
}

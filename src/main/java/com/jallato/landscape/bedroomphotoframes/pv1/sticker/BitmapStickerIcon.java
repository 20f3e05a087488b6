package com.jallato.landscape.bedroomphotoframes.pv1.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * An icon drawn on a corner of the selected sticker: 0 left-top, 1 right-top, 2 left-bottom,
 * 3 right-bottom. A touch that starts on it goes to its event.
 */
public class BitmapStickerIcon {

    private final Drawable drawable;
    final int corner;
    StickerIconEvent iconEvent;

    public BitmapStickerIcon(Drawable drawable, int corner) {
        this.drawable = drawable;
        this.corner = corner;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    void draw(Canvas canvas, float x, float y, float radius) {
        drawable.setBounds((int) (x - radius), (int) (y - radius), (int) (x + radius), (int) (y + radius));
        drawable.draw(canvas);
    }
}

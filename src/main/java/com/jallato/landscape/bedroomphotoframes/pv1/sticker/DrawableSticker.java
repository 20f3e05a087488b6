/*
 * A sticker backed by one fixed drawable, so its width and height are that drawable's intrinsic
 * size.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.sticker;

import android.graphics.drawable.Drawable;

public class DrawableSticker extends Sticker {

    private final Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }
}

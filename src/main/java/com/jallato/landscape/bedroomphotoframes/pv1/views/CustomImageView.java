/*
 * An ImageView with only the attribute-set constructor, the one layout inflation uses; it adds no
 * behaviour of its own.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The editor's main photo view.
 */
public class CustomImageView extends ImageView {

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

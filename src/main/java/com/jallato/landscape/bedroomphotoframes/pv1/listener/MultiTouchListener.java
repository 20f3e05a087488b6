/*
 * Moves, scales and rotates the touched view by applying the change since the previous event to
 * its translation, scale and rotation. Each kind of change has its own constructor flag. Raw
 * screen coordinates are used so the view's own movement does not feed back into the next delta.
 * remember resets the last position, span and angle on each pointer down or up, so adding or
 * lifting a finger makes no jump.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.listener;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Drags the touched view with one finger; pinches it larger or smaller and turns it with two.
 */
public class MultiTouchListener implements View.OnTouchListener {
    private final boolean isRotateEnabled, isTranslateEnabled, isScaleEnabled;
    private float lastX, lastY, lastSpan, lastAngle;

    public MultiTouchListener(boolean isRotateEnabled, boolean isTranslateEnabled, boolean isScaleEnabled, ImageView frameView) {
        this.isRotateEnabled = isRotateEnabled;
        this.isTranslateEnabled = isTranslateEnabled;
        this.isScaleEnabled = isScaleEnabled;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // For a lifting pointer its index is passed, so remember measures from a finger
                // that stays; -1 means no finger is lifting.
                remember(event, event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float span = span(event), angle = angle(event);
                    // lastSpan stays 0 until a two-finger start has been remembered, which keeps
                    // the ratio from dividing by zero. For example, fingers moving from 100 to 150
                    // px apart scale the view by 1.5.
                    if (isScaleEnabled && lastSpan > 0) {
                        view.setScaleX(view.getScaleX() * span / lastSpan);
                        view.setScaleY(view.getScaleY() * span / lastSpan);
                    }
                    if (isRotateEnabled) {
                        view.setRotation(view.getRotation() + angle - lastAngle);
                    }
                    lastSpan = span;
                    lastAngle = angle;
                } else if (isTranslateEnabled) {
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                break;
        }
        return true;
    }

    /**
     * Starts a new gesture from the pointers that stay down (the one at skipIndex is lifting).
     */
    private void remember(MotionEvent event, int skipIndex) {
        // Picks the first pointer that is not lifting: pointer 1 when pointer 0 lifts, otherwise
        // pointer 0.
        int index = skipIndex == 0 ? 1 : 0;
        lastX = event.getRawX(index);
        lastY = event.getRawY(index);
        // Span and angle are recomputed only when two or more fingers remain. For example, three
        // down with one lifting leaves two.
        if (event.getPointerCount() - (skipIndex >= 0 ? 1 : 0) > 1) {
            lastSpan = span(event);
            lastAngle = angle(event);
        }
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getRawX(1) - event.getRawX(0), event.getRawY(1) - event.getRawY(0));
    }

    /**
     * Angle of the line from pointer 0 to pointer 1 in degrees, between -180 and 180; rotation
     * adds the change in this value.
     */
    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getRawY(1) - event.getRawY(0), event.getRawX(1) - event.getRawX(0)));
    }
}

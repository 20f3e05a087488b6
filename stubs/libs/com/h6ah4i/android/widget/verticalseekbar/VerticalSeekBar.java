// Stand-in for the vertical seek bar widget library: a SeekBar drawn and dragged along its
// height (top = max) that tells its listener of changes, touch starts and stops.
package com.h6ah4i.android.widget.verticalseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {

    private OnSeekBarChangeListener listener;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
        super.setOnSeekBarChangeListener(listener);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        placeThumb();
    }

    @Override
    public synchronized void setMax(int max) {
        super.setMax(max);
        placeThumb();
    }

    // SeekBar places its thumb along the view's width; place it along the height again.
    private void placeThumb() {
        if (getWidth() > 0) {
            onSizeChanged(getWidth(), getHeight(), 0, 0);
        }
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                track(event);
                break;
            case MotionEvent.ACTION_MOVE:
                track(event);
                break;
            case MotionEvent.ACTION_UP:
                track(event);
                // fall through
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
        }
        return true;
    }

    // The drawn track runs from the bottom (0), less the left padding, to the top (max), less
    // the right padding.
    private void track(MotionEvent event) {
        int length = getHeight() - getPaddingLeft() - getPaddingRight();
        float fromBottom = getHeight() - getPaddingLeft() - event.getY();
        float scale = length > 0 ? Math.max(0f, Math.min(1f, fromBottom / length)) : 0f;
        setProgress(Math.round(scale * getMax()));
    }
}

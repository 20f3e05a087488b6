// Stand-in for the discrete seek bar widget library: a horizontal bar of whole values 0..255
// that tells its listener of changes, touch starts and stops.
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DiscreteSeekBar extends View {

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The range is fixed at 0..255 here; the library's DiscreteSeekBar has setMin and setMax and
     * defaults to 0..100.
     */
    private final int max = 255;
    private int progress;
    private OnProgressChangeListener listener;

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int value) {
        update(value, false);
    }

    private void update(int value, boolean fromUser) {
        value = Math.max(0, Math.min(max, value));
        if (value != progress) {
            progress = value;
            invalidate();
            if (listener != null) {
                listener.onProgressChanged(this, value, fromUser);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && listener != null) {
            listener.onStartTrackingTouch(this);
        }
        if (w > 0) {
            update(Math.round((event.getX() - getPaddingLeft()) * max / w), true);
        }
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && listener != null) {
            listener.onStopTrackingTouch(this);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft(), right = getWidth() - getPaddingRight(), cy = getHeight() / 2f;
        paint.setColor(Color.GRAY);
        canvas.drawRect(left, cy - 3, right, cy + 3, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(left + (right - left) * progress / max, cy, Math.min(cy, 20), paint);
    }
}

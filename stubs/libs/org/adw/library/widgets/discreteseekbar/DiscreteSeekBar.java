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

    public interface d_2 {
        void a(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void a(DiscreteSeekBar seekBar);

        void b(DiscreteSeekBar seekBar);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int max = 255;
    private int progress;
    private d_2 listener;

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnProgressChangeListener(d_2 listener) {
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
                listener.a(this, value, fromUser);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && listener != null) {
            listener.a(this);
        }
        if (w > 0) {
            update(Math.round((event.getX() - getPaddingLeft()) * max / w), true);
        }
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && listener != null) {
            listener.b(this);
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

// Stand-in for the colour seek bar widget library: a horizontal hue spectrum whose position
// (0..100) picks a colour; a touch tells the listener.
package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorSeekBar extends View {

    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    private static final int MAX = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int position;
    private OnColorChangeListener listener;

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    public void setColorBarPosition(int position) {
        this.position = Math.max(0, Math.min(MAX, position));
        invalidate();
    }

    private void moveTo(int position) {
        setColorBarPosition(position);
        if (listener != null) {
            listener.onColorChangeListener(this.position, 0, colorAt(this.position));
        }
    }

    public float getColorBarValue() {
        return position;
    }

    private static int colorAt(int position) {
        return Color.HSVToColor(new float[]{position * 360f / (MAX + 1), 1f, 1f});
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        if (w > 0) {
            moveTo(Math.round((event.getX() - getPaddingLeft()) * MAX / w));
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft(), right = getWidth() - getPaddingRight(), cy = getHeight() / 2f;
        int[] colors = new int[7];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = colorAt(i * MAX / (colors.length - 1));
        }
        paint.setShader(new LinearGradient(left, 0, right, 0, colors, null, Shader.TileMode.CLAMP));
        canvas.drawRect(left, cy - 6, right, cy + 6, paint);
        paint.setShader(null);
        paint.setColor(colorAt(position));
        canvas.drawCircle(left + (right - left) * position / MAX, cy, Math.min(cy, 24), paint);
    }
}

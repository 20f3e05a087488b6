/*
 * Keeps strokes in an offscreen bitmap the size of the view and draws that bitmap in onDraw. Touch
 * events become evenly spaced marks along the finger's path: bitmap stamps cycling through the set
 * list, or transparent circles that clear earlier marks. The offscreen bitmap exists only once the
 * view has a nonzero size, and touches are refused until then.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jallato.landscape.bedroomphotoframes.pv1.activity.ImageEditingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The paint layer over the photo. PAINT stamps the paint's bitmaps in turn along the finger's
 * path at the pen size; ERASE clears a circle whose radius is the erase bar's value; FALSE lets
 * touches through.
 */
public class PaintView extends View {

    public enum Mode {PAINT, ERASE, FALSE}

    public Mode mode = Mode.FALSE;
    private final Paint stampPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private List<Bitmap> bitmaps = new ArrayList<>();
    private Bitmap layer;
    private Canvas layerCanvas;
    private float penSize;
    /**
     * Index of the next stamp bitmap, taken modulo the list size.
     */
    private int next;
    /**
     * The last point marked, where the next segment's spacing starts.
     */
    private float lastX, lastY;

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        // CLEAR makes the drawn circles set pixels to fully transparent instead of painting a
        // colour.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setPenBrushSize(10);
    }

    /** The pen size level; each level is 4 dp of stamp width. */
    public void setPenBrushSize(int size) {
        // At level 10 and density 2 the stamp is 80 px wide.
        penSize = size * 4 * density;
    }

    public void setBitmap(List<Bitmap> bitmaps) {
        this.bitmaps = new ArrayList<>(bitmaps);
    }

    public void clear() {
        if (layer != null) {
            layer.eraseColor(0);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            Bitmap old = layer;
            layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            layerCanvas = new Canvas(layer);
            if (old != null) {
                // The old strokes are copied at the top-left, cropped if the view shrank.
                layerCanvas.drawBitmap(old, 0, 0, null);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (layer != null) {
            canvas.drawBitmap(layer, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch for the views below.
        if (mode == Mode.FALSE || layer == null || (mode == Mode.PAINT && bitmaps.isEmpty())) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                mark(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Marks fall every quarter of the mark size from the last mark: size 80 gives step
                // 20, so a 50 px move marks at 20 and 40, and lastX/lastY stop at 40, carrying the
                // remaining 10 px into the next move.
                float step = Math.max(1, size() / 4);
                double distance = Math.hypot(x - lastX, y - lastY);
                // A zero-length move gives no steps, so distance is never used as a divisor then.
                int steps = (int) (distance / step);
                float sx = lastX, sy = lastY;
                for (int i = 1; i <= steps; i++) {
                    lastX = (float) (sx + (x - sx) * i * step / distance);
                    lastY = (float) (sy + (y - sy) * i * step / distance);
                    mark(lastX, lastY);
                }
                break;
        }
        invalidate();
        return true;
    }

    private float size() {
        // The erase diameter is progress * 2 dp; this reads the activity's static seek bar, which
        // must be set.
        return mode == Mode.ERASE ? ImageEditingActivity.eraseSeekBar.getProgress() * 2 * density : penSize;
    }

    private void mark(float x, float y) {
        if (mode == Mode.ERASE) {
            layerCanvas.drawCircle(x, y, size() / 2, erasePaint);
            return;
        }
        Bitmap b = bitmaps.get(next++ % bitmaps.size());
        // The stamp is penSize wide with its height keeping the bitmap's aspect, centred on the
        // point.
        float w = penSize, h = penSize * b.getHeight() / b.getWidth();
        layerCanvas.drawBitmap(b, null, new RectF(x - w / 2, y - h / 2, x + w / 2, y + h / 2), stampPaint);
    }
}

/*
 * Keeps a list of stickers drawn in order over the child views, plus one selected (handling)
 * sticker that gets a border and corner icons. onInterceptTouchEvent claims a touch only when it
 * starts on an icon or a sticker. onTouchEvent then records the start point, matrix and centre on
 * down. On move it either forwards the event to the touched icon's event or drags the sticker from
 * the saved matrix. On up it reports a drag, click, double tap or the icon action. Icon events
 * call back into zoomAndRotate, zoomFinished, flip, removeHandlingSticker and requestEdit, which
 * act on the selected sticker and notify the listener.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the editor's image views as children and draws the stickers over them. A touch that
 * starts on a sticker or on an icon of the selected one is taken here; any other touch goes on
 * to the children, and the selection stays until the editor ends it.
 */
public class StickerView extends FrameLayout {

    public interface OnStickerListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerTouchedDown(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);

        void onStickerEditRequested(Sticker sticker);
    }

    /**
     * This is the drawing order: the last sticker is drawn on top and is hit-tested first.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    private List<BitmapStickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The sticker's matrix at touch down. Each move rebuilds the matrix from it plus the total
     * offset, so small errors do not build up between events.
     */
    private final Matrix downMatrix = new Matrix();
    private final float iconRadius;
    private final int touchSlop;
    /**
     * drawDecor is false only while createBitmap draws, which keeps the border and icons out of
     * the export. moved records whether the current touch has passed the slop.
     */
    private boolean locked, constrained, showBorder, showIcons, drawDecor = true, moved;
    private Sticker handlingSticker, lastClicked;
    private BitmapStickerIcon currentIcon;
    private OnStickerListener listener;
    private float downX, downY;
    private PointF downCenter;
    private long lastClickTime;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Icons are drawn and hit within a 14 dp radius, for example 42 px at density 3.
        iconRadius = 14 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * density);
    }

    /**
     * While locked, no touch is intercepted or handled, so the children receive every touch.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * When set, drags keep the sticker's centre inside the view's bounds.
     */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons = icons;
        invalidate();
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    public void setShowIcons(boolean showIcons) {
        this.showIcons = showIcons;
        invalidate();
    }

    public void setOnStickerListener(OnStickerListener listener) {
        this.listener = listener;
    }

    /** Adds the sticker in the middle, shrunk to fit the view if larger, and selects it. */
    public void addSticker(Sticker sticker) {
        float w = sticker.getWidth(), h = sticker.getHeight();
        // Shrink-only fit: a 2000x1000 sticker in a 1000x800 view gets min(0.5, 0.8) = 0.5. A
        // smaller sticker keeps 1, and so does any sticker added before the view has a size.
        float scale = getWidth() > 0 && getHeight() > 0 ? Math.min(1f, Math.min(getWidth() / w, getHeight() / h)) : 1f;
        sticker.matrix.setScale(scale, scale);
        // Centres the scaled sticker; with the numbers above the offsets are (1000-1000)/2 = 0 and
        // (800-500)/2 = 150.
        sticker.matrix.postTranslate((getWidth() - w * scale) / 2, (getHeight() - h * scale) / 2);
        stickers.add(sticker);
        handlingSticker = sticker;
        invalidate();
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
    }

    public void removeAllStickers() {
        stickers.clear();
        // The selection is dropped too, so no border or icons remain; the listener is not told.
        handlingSticker = null;
        invalidate();
    }

    public Sticker getHandlingSticker() {
        return handlingSticker;
    }

    public void setHandlingSticker(Sticker sticker) {
        // No redraw is requested here; the new selection shows at the next invalidate.
        handlingSticker = sticker;
    }

    /** The view with its stickers, without border and icons; null before it has a size. */
    public Bitmap createBitmap() {
        if (getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // Decor is switched off only for this synchronous draw, so the bitmap holds children and
        // stickers only, and normal frames still show the decor.
        drawDecor = false;
        draw(new Canvas(bitmap));
        drawDecor = true;
        return bitmap;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so stickers always sit above the editor's image views.
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (handlingSticker == null || !drawDecor) {
            return;
        }
        float[] c = handlingSticker.getCorners();
        if (showBorder) {
            // Lines are given as point pairs, using getCorners' order: top edge from left-top to
            // right-top, right edge down to right-bottom, bottom edge to left-bottom, then left
            // edge back to left-top.
            canvas.drawLines(new float[]{c[0], c[1], c[2], c[3], c[2], c[3], c[6], c[7],
                    c[6], c[7], c[4], c[5], c[4], c[5], c[0], c[1]}, borderPaint);
        }
        if (showIcons) {
            for (BitmapStickerIcon icon : icons) {
                // corner * 2 is that corner's x in the array. For example, corner 3 reads c[6] and
                // c[7], the mapped right-bottom point.
                icon.draw(canvas, c[icon.corner * 2], c[icon.corner * 2 + 1], iconRadius);
            }
        }
    }

    private BitmapStickerIcon findIcon(float x, float y) {
        if (handlingSticker != null && showIcons) {
            float[] c = handlingSticker.getCorners();
            for (BitmapStickerIcon icon : icons) {
                // A hit is any point within iconRadius of the icon's corner point.
                if (Math.hypot(x - c[icon.corner * 2], y - c[icon.corner * 2 + 1]) <= iconRadius) {
                    return icon;
                }
            }
        }
        return null;
    }

    private Sticker findSticker(float x, float y) {
        // Scanning from the end means the topmost of overlapping stickers wins.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only a down is judged here. Once it is claimed, the rest of that gesture goes straight
        // to onTouchEvent; a down anywhere else stays with the children.
        if (!locked && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (findIcon(ev.getX(), ev.getY()) != null || findSticker(ev.getX(), ev.getY()) != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (locked) {
            return false;
        }
        float x = ev.getX(), y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // An icon takes priority over any sticker under it. When an icon is hit, the
                // selection stays on the sticker that owns it.
                currentIcon = findIcon(x, y);
                if (currentIcon == null) {
                    Sticker sticker = findSticker(x, y);
                    if (sticker == null) {
                        // Returning false on down refuses the gesture, so no further events of it
                        // arrive here.
                        return false;
                    }
                    handlingSticker = sticker;
                    if (listener != null) {
                        listener.onStickerTouchedDown(sticker);
                    }
                }
                downX = x;
                downY = y;
                moved = false;
                // This snapshot is kept for the whole gesture; moves and zoomAndRotate rebuild the
                // matrix from it.
                downMatrix.set(handlingSticker.matrix);
                downCenter = handlingSticker.getCenter();
                if (currentIcon != null && currentIcon.iconEvent != null) {
                    currentIcon.iconEvent.onActionDown(this, ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (handlingSticker == null) {
                    break;
                }
                // Once set, moved stays true even if the finger comes back. For example, with an 8
                // px slop an offset of 6,8 is 10 px away and counts as a drag.
                moved |= Math.hypot(x - downX, y - downY) > touchSlop;
                if (currentIcon != null) {
                    if (currentIcon.iconEvent != null) {
                        currentIcon.iconEvent.onActionMove(this, ev);
                    }
                } else if (moved) {
                    handlingSticker.matrix.set(downMatrix);
                    handlingSticker.matrix.postTranslate(x - downX, y - downY);
                    if (constrained) {
                        // Pulls the sticker's centre back inside the view. For example, a centre
                        // at x = -30 is shifted right by 30 to 0.
                        PointF c = handlingSticker.getCenter();
                        handlingSticker.matrix.postTranslate(Math.max(0, Math.min(getWidth(), c.x)) - c.x,
                                Math.max(0, Math.min(getHeight(), c.y)) - c.y);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentIcon != null) {
                    if (currentIcon.iconEvent != null) {
                        currentIcon.iconEvent.onActionUp(this, ev);
                    }
                } else if (handlingSticker != null && listener != null) {
                    // A touch that never passed the slop is a click; one that did is a drag.
                    if (moved) {
                        listener.onStickerDragFinished(handlingSticker);
                    } else {
                        listener.onStickerClicked(handlingSticker);
                        // A double tap is a second click on the same sticker within the system
                        // double-tap timeout of the previous click. onStickerClicked is still
                        // reported for both clicks.
                        if (lastClicked == handlingSticker && ev.getEventTime() - lastClickTime <= ViewConfiguration.getDoubleTapTimeout()) {
                            listener.onStickerDoubleTapped(handlingSticker);
                        }
                        lastClicked = handlingSticker;
                        lastClickTime = ev.getEventTime();
                    }
                }
                currentIcon = null;
                break;
            // A cancelled touch clears the icon without calling its up action or the listener.
            case MotionEvent.ACTION_CANCEL:
                currentIcon = null;
                break;
        }
        // Every handled event triggers a redraw, so matrix and selection changes show at once.
        invalidate();
        return true;
    }

    /** Scales and turns the selected sticker about its centre as the touch moves from where it went down. */
    void zoomAndRotate(MotionEvent ev) {
        // The centre as of touch down serves as the pivot, so it does not drift while the matrix
        // changes.
        float cx = downCenter.x, cy = downCenter.y;
        double down = Math.hypot(downX - cx, downY - cy);
        // A touch that began exactly at the centre gives no reference distance or angle, so
        // nothing changes.
        if (down == 0) {
            return;
        }
        // Scale is the current distance from the centre over the distance at down. For example,
        // 100 px then 150 px gives 1.5.
        float scale = (float) (Math.hypot(ev.getX() - cx, ev.getY() - cy) / down);
        // Rotation is the change in angle about the centre in degrees. Moving from straight right
        // to straight down gives 90, since y grows downward.
        float angle = (float) Math.toDegrees(Math.atan2(ev.getY() - cy, ev.getX() - cx) - Math.atan2(downY - cy, downX - cx));
        handlingSticker.matrix.set(downMatrix);
        // Scale and rotation both use the same pivot and are applied to the down matrix, so the
        // result does not depend on earlier moves.
        handlingSticker.matrix.postScale(scale, scale, cx, cy);
        handlingSticker.matrix.postRotate(angle, cx, cy);
    }

    void zoomFinished() {
        if (listener != null) {
            listener.onStickerZoomFinished(handlingSticker);
        }
    }

    void flip() {
        // preScale mirrors in the sticker's own coordinates about its own centre. The flip follows
        // the sticker's axis even when rotated, and the sticker stays in place.
        handlingSticker.matrix.preScale(-1, 1, handlingSticker.getWidth() / 2f, handlingSticker.getHeight() / 2f);
        if (listener != null) {
            listener.onStickerFlipped(handlingSticker);
        }
    }

    void removeHandlingSticker() {
        Sticker sticker = handlingSticker;
        // No redraw is requested here. When called from an icon's up action, onTouchEvent
        // invalidates afterwards, and the listener still receives the removed sticker.
        stickers.remove(sticker);
        handlingSticker = null;
        if (listener != null) {
            listener.onStickerDeleted(sticker);
        }
    }

    /**
     * Only notifies the listener; any change to the sticker is left to it.
     */
    void requestEdit() {
        if (listener != null) {
            listener.onStickerEditRequested(handlingSticker);
        }
    }
}

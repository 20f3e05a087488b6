/*
 * Checks painting, erasing, stickers and text on the editor's sticker canvas by sending synthetic
 * touch events and sampling the canvas rendered through StickerView.createBitmap. Each test first
 * saves any paint or sticker it needs as small PNG files in the app's files dir through the local
 * stores, then calls start(), so the lists already hold them when their panel opens. The touch
 * helpers build MotionEvents at view coordinates and idle the main looper afterwards, so queued UI
 * work lands before the next assertion.
 */
package com.jallato.landscape.bedroomphotoframes.pv1;

import static com.jallato.landscape.bedroomphotoframes.pv1.EditorTestSupport.idle;
import static com.jallato.landscape.bedroomphotoframes.pv1.EditorTestSupport.photo;
import static com.jallato.landscape.bedroomphotoframes.pv1.EditorTestSupport.startWithPhoto;
import static com.jallato.landscape.bedroomphotoframes.pv1.EditorTestSupport.tapMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jallato.landscape.bedroomphotoframes.pv1.activity.ImageEditingActivity;
import com.jallato.landscape.bedroomphotoframes.pv1.api.local.PaintStore;
import com.jallato.landscape.bedroomphotoframes.pv1.api.local.StickerStore;
import com.jallato.landscape.bedroomphotoframes.pv1.api.model.PaintResponse;
import com.jallato.landscape.bedroomphotoframes.pv1.api.model.StickerResponse;
import com.jallato.landscape.bedroomphotoframes.pv1.sticker.StickerView;
import com.jallato.landscape.bedroomphotoframes.pv1.views.PaintView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode is needed for the canvas pixels to hold real colours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintStickerTextTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ImageEditingActivity activity;
    private StickerView stickerView;

    /**
     * Writes a 40 x 40 solid PNG named after name into the files dir and returns its absolute
     * path, which the stores keep as the item's local file.
     */
    private String png(String name, int color) throws IOException {
        File file = new File(context.getFilesDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo(40, 40, color).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private void start() {
        activity = startWithPhoto(photo(300, 300, Color.GRAY));
        stickerView = activity.findViewById(R.id.stickerView);
    }

    /**
     * Renders the whole canvas afresh on every call, so it reflects every earlier touch; the
     * coordinates are truncated to ints.
     */
    private int pixel(float x, float y) {
        return stickerView.createBitmap().getPixel((int) x, (int) y);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant; each event is recycled after dispatch
        // because obtain takes it from a pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        stickerView.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Sends ten evenly spaced moves between down and up; for example, from x 75 to 225 the moves
     * land every 15 px, ending on 225.
     */
    private void drag(float x0, float y0, float x1, float y1) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= 10; i++) {
            touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
        }
        touch(MotionEvent.ACTION_UP, x1, y1);
        idle();
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        idle();
    }

    /**
     * Each list item is a container whose first child takes the click.
     */
    private void pickFirst(int recyclerId) {
        ((ViewGroup) ((ViewGroup) activity.findViewById(recyclerId)).getChildAt(0)).getChildAt(0).performClick();
        idle();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void strokeLeavesPaintAndEraseRemovesIt() throws IOException {
        PaintResponse.Paint paint = new PaintResponse.Paint();
        paint.setId(1);
        paint.setLocalPaths(new ArrayList<>(Arrays.asList(png("p1", Color.GREEN), png("p2", Color.GREEN))));
        // Stored before start so the paint list already shows this paint.
        new PaintStore().add(context, paint);
        start();
        tapMenu(activity, 5);
        // The stroke crosses the middle row from a quarter to three quarters of the width, so mid
        // lies well inside it.
        float y = stickerView.getHeight() / 2f, x0 = stickerView.getWidth() / 4f, x1 = 3 * x0, mid = 2 * x0;
        // Sampled before any paint is picked, to compare with the pixel after erasing.
        int before = pixel(mid, y);
        pickFirst(R.id.recyclerViewPaint);
        assertEquals(View.VISIBLE, visibility(R.id.layoutPenSize));
        assertEquals(View.VISIBLE, visibility(R.id.layoutPenOpacity));
        drag(x0, y, x1, y);
        assertEquals(Color.GREEN, pixel(mid, y));

        // With a paint picked, the eraser opens; dragging along the same path restores the pixel
        // from before the stroke.
        activity.findViewById(R.id.eraserImageView).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.layErase));
        drag(x0, y, x1, y);
        assertEquals(before, pixel(mid, y));
    }

    @Test
    public void eraserNeedsAPaintFirst() {
        start();
        activity.findViewById(R.id.eraserImageView).performClick();
        // With no paint picked, the eraser only shows a toast: the erase layout stays hidden and
        // the paint view's mode stays FALSE.
        assertEquals("Pl's Select Paint First", ShadowToast.getTextOfLatestToast());
        assertNotEquals(View.VISIBLE, visibility(R.id.layErase));
        assertEquals(PaintView.Mode.FALSE, ((PaintView) activity.findViewById(R.id.paintView)).mode);
    }

    @Test
    public void pickedStickerMovesTakesTintAndAlphaAndGoes() throws IOException {
        StickerResponse.Category.Sticker sticker = new StickerResponse.Category.Sticker();
        sticker.setId(1);
        sticker.setLocalPath(png("s1", Color.BLUE));
        new StickerStore().add(context, sticker);
        start();
        tapMenu(activity, 10);
        // The drag target is 60 px right of and 30 px below the canvas centre.
        float cx = stickerView.getWidth() / 2f, cy = stickerView.getHeight() / 2f, mx = cx + 60, my = cy + 30;
        int under = pixel(cx, cy);
        pickFirst(R.id.recyclerViewSticker);
        // A picked sticker lands centred, so it covers the canvas centre.
        assertEquals(Color.BLUE, pixel(cx, cy));
        // The sticker is 40 x 40 inside a 140 x 240 bitmap (the activity's margins), centred.
        drag(cx, cy, mx, my);
        // After the drag, the blue has moved to the new centre and the old centre shows the
        // picture beneath again.
        assertEquals(Color.BLUE, pixel(mx, my));
        assertEquals(under, pixel(cx, cy));
        // mx - 70, my - 120 is the top-left corner of the 140 x 240 box around the moved sticker.
        // Tapping there removes the sticker, leaving nothing selected and no blue.
        tap(mx - 70, my - 120);
        assertNull(stickerView.getHandlingSticker());
        assertNotEquals(Color.BLUE, pixel(mx, my));

        tapMenu(activity, 10);
        pickFirst(R.id.recyclerViewSticker);
        // cx - 70, cy + 120 is the bottom-left corner of the box around a freshly picked, centred
        // sticker; tapping it opens the seek bars without moving the sticker.
        tap(cx - 70, cy + 120);
        assertEquals(View.VISIBLE, visibility(R.id.layoutSeekBars));
        assertEquals(Color.BLUE, pixel(cx, cy));
        idle();
        // A touch at the very start of the first bar picks a tint that turns the sticker red.
        activity.findViewById(R.id.sticker_seekBar1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 5, 0));
        assertEquals(Color.RED, pixel(cx, cy));
        ((DiscreteSeekBar) activity.findViewById(R.id.sticker_seekBar2)).setProgress(0);
        assertEquals(under, pixel(cx, cy));
        assertEquals(0, stickerView.getHandlingSticker().getAlphaValue());

        // A back press while the bars show deselects the sticker and hides the bars.
        activity.onBackPressed();
        assertNull(stickerView.getHandlingSticker());
        assertEquals(View.GONE, visibility(R.id.layoutSeekBars));
    }

    @Test
    public void typedTextBecomesASticker() {
        start();
        tapMenu(activity, 11);
        EditText editText = activity.findViewById(R.id.edtText);
        editText.setText("Hi");
        ((ViewGroup) activity.findViewById(R.id.layoutTextColors)).getChildAt(2).performClick();
        idle();
        activity.findViewById(R.id.btnTextDone).performClick();
        idle();

        assertNull(activity.findViewById(R.id.edtText));
        // Done closes the text panel, removing the edit field, and leaves the text selected as a
        // sticker.
        assertNotNull(stickerView.getHandlingSticker());
        Bitmap text = ((BitmapDrawable) stickerView.getHandlingSticker().getDrawable()).getBitmap();
        boolean red = false;
        // The loops stop at the first pixel that is exactly red.
        for (int x = 0; x < text.getWidth() && !red; x++) {
            for (int y = 0; y < text.getHeight() && !red; y++) {
                red = text.getPixel(x, y) == Color.RED;
            }
        }
        assertTrue(red);
    }
}

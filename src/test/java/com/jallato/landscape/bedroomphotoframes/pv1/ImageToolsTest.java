/*
 * Drives the image editor through its bottom menu the way a user would and checks the pixels that
 * end up in its views. The areas covered are brightness adjust, a texture effect, a shape mask,
 * background blur, reset, and the soft-edge blur helper. Each test opens a fresh editor on a solid
 * or two-colour photo through EditorTestSupport, taps a menu position, then reads the bitmap
 * behind an ImageView and compares chosen pixels. The helpers find views and list items by id and
 * child index, so they rely on the layouts keeping those positions.
 */
package com.jallato.landscape.bedroomphotoframes.pv1;

import static com.jallato.landscape.bedroomphotoframes.pv1.EditorTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.jallato.landscape.bedroomphotoframes.pv1.activity.ImageEditingActivity;
import com.jallato.landscape.bedroomphotoframes.pv1.api.model.DefaultFrames;
import com.jallato.landscape.bedroomphotoframes.pv1.fragment.EffectFragment;
import com.jallato.landscape.bedroomphotoframes.pv1.util.BitmapUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes Bitmap drawing and getPixel give real colours, which every pixel
 * assertion here needs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageToolsTest {

    /**
     * Expects the view's drawable to be a BitmapDrawable; any other drawable type ends in a
     * ClassCastException.
     */
    private static Bitmap shown(ImageEditingActivity a, int id) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
    }

    private static int centre(Bitmap b) {
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /**
     * The shape list's first child is itself a container, so its items sit one level deeper than
     * those of the other lists.
     */
    private static View item(ImageEditingActivity a, int listId, int i) {
        ViewGroup list = a.findViewById(listId);
        if (listId == R.id.recyclerViewShape) {
            list = (ViewGroup) list.getChildAt(0);
        }
        return list.getChildAt(i);
    }

    private static void pickShape(ImageEditingActivity a, int i) {
        tapMenu(a, 4);
        item(a, R.id.recyclerViewShape, i).performClick();
        idle();
    }

    /**
     * Menu position 2 is expected to open the panel holding seekBrightness; apply keeps the
     * result, while a back press discards it.
     */
    private static void adjustBrightness(ImageEditingActivity a, int progress, boolean apply) {
        tapMenu(a, 2);
        ((SeekBar) a.findViewById(R.id.seekBrightness)).setProgress(progress);
        if (apply) {
            a.findViewById(R.id.btnAdjustApply).performClick();
        } else {
            a.onBackPressed();
        }
        idle();
    }

    @Test
    public void adjustBrightensFromTheSourceAndBackDropsIt() {
        ImageEditingActivity a = startWithPhoto(photo(200, 200, Color.rgb(100, 100, 100)));
        // Progress 200 followed by back: the shown photo must stay at grey 100, and the whole
        // panel must be gone.
        adjustBrightness(a, 200, false);
        assertNull(a.findViewById(R.id.seekBrightness));
        assertEquals(Color.rgb(100, 100, 100), centre(shown(a, R.id.myTouchView1)));

        // Applying 180 twice still gives 180, not a compounded brightening, which shows that each
        // apply starts from the unadjusted source.
        adjustBrightness(a, 180, true);
        adjustBrightness(a, 180, true);
        assertNull(a.findViewById(R.id.btnAdjustApply));
        assertEquals(Color.rgb(180, 180, 180), centre(shown(a, R.id.myTouchView1)));
    }

    @Test
    public void effectBlendsTheAssetTextureAndHoldsBackWhileRunning() {
        ImageEditingActivity a = startWithPhoto(photo(200, 200, Color.WHITE));
        tapMenu(a, 3);
        EffectFragment f = (EffectFragment) a.getFragmentManager().findFragmentById(R.id.source_fragment);
        // Clicking effect 3 starts work off the main thread. Until that work finishes, canClose is
        // false and a back press leaves the fragment attached.
        item(a, R.id.effectList, 3).performClick();
        assertFalse(f.canClose());
        a.onBackPressed();
        a.getFragmentManager().executePendingTransactions();
        assertTrue(f.isAdded());

        // The fragment removes itself once the effect is done; waitFor allows up to 200 rounds of
        // 25 ms, about 5 s.
        assertTrue(waitFor(() -> !f.isAdded()));
        assertTrue(f.canClose());
        int c = centre(shown(a, R.id.myTouchView1));
        int edge = EffectFragment.effectBitmap.getPixel(2, 2);
        // white x 80% of the texture: its dark brown disc in the middle, light beige at the corner
        assertEquals(Color.rgb(147, 115, 83), c);
        assertEquals(Color.rgb(239, 231, 211), edge);
        // The effect result also becomes the editor's original bitmap, so later tools build on it.
        assertSame(EffectFragment.effectBitmap, ImageEditingActivity.originalBitmap);
    }

    @Test
    public void shapeShowsThePhotoOnlyInsideItAndItsResetDropsIt() {
        ImageEditingActivity a = startWithPhoto(photo(200, 200, Color.GREEN));
        // Shape 3 masks the photo: green stays at the centre, while the pixel one thirtieth of the
        // width in from the left edge, at mid-height, is fully transparent.
        pickShape(a, 3);
        Bitmap b = shown(a, R.id.myTouchView1);
        int h = b.getHeight() / 2;
        assertEquals(Color.GREEN, b.getPixel(b.getWidth() / 2, h));
        assertEquals(0, Color.alpha(b.getPixel(b.getWidth() / 30, h)));
        assertEquals(View.GONE, a.findViewById(R.id.seekShapeLayout).getVisibility());
        assertNull(a.findViewById(R.id.recyclerViewShape));

        // Reopening the shape panel and pressing reset brings that edge pixel back and shows the
        // shape seek bar again.
        tapMenu(a, 4);
        a.findViewById(R.id.btnShapeReset).performClick();
        b = shown(a, R.id.myTouchView1);
        assertTrue(Color.alpha(b.getPixel(b.getWidth() / 30, h)) > 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.seekShapeLayout).getVisibility());
    }

    @Test
    public void blurBackgroundBlursACopyAndTheBarReblursIt() {
        // Left half red, right half blue, so the only colour change in the photo is at the
        // vertical midline.
        Bitmap p = photo(200, 100, Color.RED);
        for (int x = 100; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                p.setPixel(x, y, Color.BLUE);
            }
        }
        ImageEditingActivity a = startWithPhoto(p);
        // the default frame loads into the same view in the background: let it land first
        ImageView frame = a.findViewById(R.id.imgViewFrame);
        ImageLoader loader = ImageLoader.getInstance();
        // Moves on once nothing is loading into the frame view or the first default frame is
        // already in the memory cache. The result is not asserted, so a timeout just continues.
        waitFor(() -> loader.getLoadingUriForView(frame) == null
                || !MemoryCacheUtils.findCachedBitmapsForImageUri(DefaultFrames.urls.get(0), loader.getMemoryCache()).isEmpty());
        tapMenu(a, 12);
        Bitmap back = shown(a, R.id.imgViewFrame);
        // 15/32 of the width lies just left of the midline: it is red in the photo, but close
        // enough to the blue half that a blur pulls blue into it. x = 5 is far from the midline
        // and stays pure red.
        int x = back.getWidth() * 15 / 32, y = back.getHeight() / 2;
        assertTrue(Color.blue(back.getPixel(x, y)) > 0);
        assertEquals(Color.RED, back.getPixel(5, y));
        // The foreground photo stays pure red at the same point, so only the background copy was
        // blurred.
        assertEquals(Color.RED, shown(a, R.id.myTouchView1).getPixel(x, y));
        assertEquals(0.95f, a.findViewById(R.id.myTouchView1).getScaleX(), 0);

        SeekBar bar = a.findViewById(R.id.image_effect_Opacity);
        bar.setProgress(0);
        // setProgress does not fire onStopTrackingTouch, so the listener is called directly. At
        // level 0 the reblurred background has no blue at the test point.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(Color.RED, shown(a, R.id.imgViewFrame).getPixel(x, y));
    }

    @Test
    public void resetBringsBackThePickedPhoto() {
        ImageEditingActivity a = startWithPhoto(photo(200, 200, Color.rgb(100, 100, 100)));
        adjustBrightness(a, 180, true);
        pickShape(a, 3);
        // Menu position 1 resets the editor: the grey returns to 100, the shape mask is lifted and
        // the overlay flag is cleared.
        tapMenu(a, 1);
        Bitmap b = shown(a, R.id.myTouchView1);
        assertEquals(Color.rgb(100, 100, 100), centre(b));
        assertTrue(Color.alpha(b.getPixel(b.getWidth() / 30, b.getHeight() / 2)) > 0);
        assertFalse(ImageEditingActivity.overlayEnabled);
    }

    @Test
    public void softEdgesWidenWithTheLevelAndKeepTheMiddle() {
        Bitmap p = photo(100, 100, Color.BLUE);
        // Calls the blur helper directly on a 100 x 100 blue square, at level 1 and at level 255.
        Bitmap one = BitmapUtils.blur(p, 1), max = BitmapUtils.blur(p, 255);
        // At level 1 the fade is narrow: the edge column is transparent, but 5 px in is already
        // opaque. At 255 that same pixel only reaches alpha 51, while the centre keeps full blue.
        assertEquals(0, Color.alpha(one.getPixel(0, 50)));
        assertEquals(255, Color.alpha(one.getPixel(5, 50)));
        assertEquals(51, Color.alpha(max.getPixel(5, 50)));
        assertEquals(Color.BLUE, max.getPixel(50, 50));
    }
}

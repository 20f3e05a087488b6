/*
 * Checks the photo border, background border and overlay panels. Each test stores one item whose
 * file is a red ring around a clear middle, opens the panel by its menu position and picks the
 * first item. It then inspects the resulting bitmaps, the opacity layout's visibility or the
 * latest toast. Tests that touch the background first wait for the default frame, which loads
 * asynchronously into the same view. Photos are 60 x 100, the same size as the ring.
 */
package com.jallato.landscape.bedroomphotoframes.pv1;

import static com.jallato.landscape.bedroomphotoframes.pv1.EditorTestSupport.photo;
import static com.jallato.landscape.bedroomphotoframes.pv1.EditorTestSupport.startWithPhoto;
import static com.jallato.landscape.bedroomphotoframes.pv1.EditorTestSupport.tapMenu;
import static com.jallato.landscape.bedroomphotoframes.pv1.EditorTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jallato.landscape.bedroomphotoframes.pv1.activity.ImageEditingActivity;
import com.jallato.landscape.bedroomphotoframes.pv1.api.local.BgBorderStore;
import com.jallato.landscape.bedroomphotoframes.pv1.api.local.ItemStore;
import com.jallato.landscape.bedroomphotoframes.pv1.api.local.OverlayStore;
import com.jallato.landscape.bedroomphotoframes.pv1.api.local.PhotoBorderStore;
import com.jallato.landscape.bedroomphotoframes.pv1.api.model.BorderResponse;
import com.jallato.landscape.bedroomphotoframes.pv1.api.model.Item;
import com.jallato.landscape.bedroomphotoframes.pv1.api.model.OverlayResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Native graphics mode gives real pixel colours for the ring and blend checks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PanelsTest {

    /** Stores the item with a 60 x 100 file: a red ring 8 px wide around a clear middle. */
    private static <T extends Item> void storeRedRing(ImageEditingActivity a, ItemStore<T> store, T item) throws Exception {
        // A stroke is centred on the rectangle's edge, so only the inner 8 px of its 16 px width
        // fall on the bitmap.
        Bitmap ring = Bitmap.createBitmap(60, 100, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(16);
        new Canvas(ring).drawRect(0, 0, 60, 100, paint);
        // Each call writes the same ring.png; the store records its absolute path under id 1.
        File file = new File(a.getFilesDir(), "ring.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            ring.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        item.setId(1);
        item.setLocalPath(file.getAbsolutePath());
        store.add(a, item);
    }

    /**
     * The first list item is a container whose first child takes the click.
     */
    private static void pickFirst(ImageEditingActivity a, int recyclerId) {
        ((ViewGroup) ((ViewGroup) a.findViewById(recyclerId)).getChildAt(0)).getChildAt(0).performClick();
        EditorTestSupport.idle();
    }

    /** Waits until the default frame (60 x 100) has loaded and become the background. */
    private static ImageView defaultFrameLoaded(ImageEditingActivity a) {
        ImageView frame = a.findViewById(R.id.imgViewFrame);
        // Requiring height 100 tells the loaded default frame apart from whatever drawable the
        // view held before.
        assertTrue(waitFor(() -> frame.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) frame.getDrawable()).getBitmap().getHeight() == 100));
        return frame;
    }

    @Test
    public void photoBorderPickBlendsBorderOntoPhotoAndShowsOpacityBar() throws Exception {
        ImageEditingActivity a = startWithPhoto(photo(60, 100, Color.GREEN));
        storeRedRing(a, new PhotoBorderStore(), new BorderResponse.Border());
        // Menu position 8 opens the photo border panel.
        tapMenu(a, 8);
        pickFirst(a, R.id.recyclerViewPhotoBorder);

        Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.myTouchView1)).getDrawable()).getBitmap();
        // (2, 2) lies inside the 8 px ring, so the blended photo is red there.
        assertEquals(Color.RED, shown.getPixel(2, 2));
        int middle = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // Forcing the alpha byte to full compares only the colour in the middle, where the ring is
        // clear and the green photo shows.
        assertEquals(Color.GREEN, middle | 0xFF000000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layOpacity).getVisibility());
    }

    @Test
    public void bgBorderWithoutBackgroundOnlyShowsSelectBgToast() throws Exception {
        ImageEditingActivity a = startWithPhoto(photo(60, 100, Color.GREEN));
        ImageView frame = defaultFrameLoaded(a);
        storeRedRing(a, new BgBorderStore(), new BorderResponse.Border());
        tapMenu(a, 7);
        // Position 7 followed by noBg clears the background, so the border picked from position 9
        // has nothing to go onto.
        a.findViewById(R.id.noBgImageView).performClick();
        Drawable before = frame.getDrawable();
        tapMenu(a, 9);
        pickFirst(a, R.id.recyclerViewBgBorder);

        assertEquals("Pl's Select BG First", ShadowToast.getTextOfLatestToast());
        // The frame keeps the very same drawable, and the opacity layout stays hidden.
        assertEquals(before, frame.getDrawable());
        assertEquals(View.GONE, a.findViewById(R.id.layOpacity).getVisibility());
    }

    @Test
    public void bgBorderPickBlendsBorderOntoBackground() throws Exception {
        ImageEditingActivity a = startWithPhoto(photo(60, 100, Color.GREEN));
        ImageView frame = defaultFrameLoaded(a);
        // Sampled at the centre (30, 50), where the ring is clear, to check that the blend leaves
        // it unchanged.
        int background = ((BitmapDrawable) frame.getDrawable()).getBitmap().getPixel(30, 50);
        storeRedRing(a, new BgBorderStore(), new BorderResponse.Border());
        tapMenu(a, 9);
        pickFirst(a, R.id.recyclerViewBgBorder);

        Bitmap shown = ((BitmapDrawable) frame.getDrawable()).getBitmap();
        assertEquals(Color.RED, shown.getPixel(2, 2));
        assertEquals(background, shown.getPixel(30, 50));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layOpacity).getVisibility());
    }

    @Test
    public void overlayPickShowsItAt191AndNoneHidesIt() throws Exception {
        ImageEditingActivity a = startWithPhoto(photo(60, 100, Color.GREEN));
        storeRedRing(a, new OverlayStore(), new OverlayResponse.Group.Overlay());
        // Menu position 6 opens the overlay panel.
        tapMenu(a, 6);
        pickFirst(a, R.id.recyclerViewOverlay);

        ImageView overlay = a.findViewById(R.id.imgViewOverlay);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The overlay is shown at image alpha 191, with the ring file drawn unchanged.
        assertEquals(191, overlay.getImageAlpha());
        assertEquals(Color.RED, ((BitmapDrawable) overlay.getDrawable()).getBitmap().getPixel(2, 2));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layOpacity).getVisibility());
        a.findViewById(R.id.noOverlayImageView).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void overlayAfterResetLeavesTheBackgroundAlone() throws Exception {
        ImageEditingActivity a = startWithPhoto(photo(60, 100, Color.GREEN));
        ImageView frame = defaultFrameLoaded(a);
        storeRedRing(a, new OverlayStore(), new OverlayResponse.Group.Overlay());
        // Resets first. Picking an overlay afterwards must leave the background drawable
        // untouched, and removing the overlay must keep the frame view visible.
        tapMenu(a, 1);
        Drawable background = frame.getDrawable();
        tapMenu(a, 6);
        pickFirst(a, R.id.recyclerViewOverlay);

        ImageView overlay = a.findViewById(R.id.imgViewOverlay);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(Color.RED, ((BitmapDrawable) overlay.getDrawable()).getBitmap().getPixel(2, 2));
        assertEquals(background, frame.getDrawable());
        a.findViewById(R.id.noOverlayImageView).performClick();
        assertEquals(View.VISIBLE, frame.getVisibility());
    }
}

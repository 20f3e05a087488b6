/*
 * Robolectric tests of the photo editor, run with native graphics so that bitmap pixels and alpha
 * read back as drawn. They cover the first display of a picked photo, the bottom menu, the opacity
 * and soft-edge bars, recreation, touch gestures on the photo, and the path from the no-image
 * screen through the picker into a new editor. Shared setup such as startWithPhoto, photo, tapMenu
 * and waitFor comes from EditorTestSupport.
 */
package com.jallato.landscape.bedroomphotoframes.pv1;

import static com.jallato.landscape.bedroomphotoframes.pv1.EditorTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jallato.landscape.bedroomphotoframes.pv1.activity.ImageEditingActivity;
import com.jallato.landscape.bedroomphotoframes.pv1.activity.PicsSelectActivity;
import com.jallato.landscape.bedroomphotoframes.pv1.util.BitmapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    private static Bitmap shown(ImageView view) {
        // Throws ClassCastException if the view's drawable is not a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void pickedPhotoIsShownSoftEdgedOverTheDefaultFrame() {
        ImageEditingActivity activity = startWithPhoto(photo(200, 300, Color.RED));
        ImageView main = activity.findViewById(R.id.myTouchView1);
        Bitmap bitmap = shown(main);
        // The centre keeps the photo's colour while the left edge is fully transparent from the
        // default soft edge.
        assertEquals(Color.RED, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
        assertEquals(0, Color.alpha(bitmap.getPixel(0, bitmap.getHeight() / 2)));
        // 110 is the starting opacity.
        assertEquals(110, main.getImageAlpha());
        ImageView frame = activity.findViewById(R.id.imgViewFrame);
        // The frame arrives later, so the test waits for it.
        assertTrue(waitFor(() -> frame.getDrawable() instanceof BitmapDrawable));
    }

    @Test
    public void bottomMenuShowsSeventeenLabelledItems() {
        ImageEditingActivity activity = startWithPhoto(photo(50, 50, Color.BLUE));
        // The RecyclerView's first child is the row holding all seventeen items.
        ViewGroup row = (ViewGroup) ((RecyclerView) activity.findViewById(R.id.recyclerViewBottom)).getChildAt(0);
        assertEquals(17, row.getChildCount());
        assertEquals("Change", ((TextView) row.getChildAt(0).findViewById(R.id.textView)).getText().toString());
        assertEquals("Album", ((TextView) row.getChildAt(16).findViewById(R.id.textView)).getText().toString());
        assertNotNull(((ImageView) row.getChildAt(16).findViewById(R.id.imageView)).getDrawable());
    }

    @Test
    public void opacityAndSoftEdgeBarsChangeThePhoto() {
        ImageEditingActivity activity = startWithPhoto(photo(200, 300, Color.RED));
        ImageView main = activity.findViewById(R.id.myTouchView1);
        ((SeekBar) activity.findViewById(R.id.seekImgOpacity)).setProgress(55);
        // Progress 55 on the opacity bar shows as image alpha 200.
        assertEquals(200, main.getImageAlpha());
        SeekBar softEdge = activity.findViewById(R.id.seekShapeBlur);
        softEdge.setProgress(0);
        // The down/up pair passes through the bar's touch handling, as a user's press and release
        // would.
        touch(softEdge, MotionEvent.ACTION_DOWN, 0, 0);
        touch(softEdge, MotionEvent.ACTION_UP, 0, 0);
        // Progress 0 is stored as level 1.
        assertEquals(1, ImageEditingActivity.blurLevel);
        Bitmap bitmap = shown(main);
        // At level 1, BitmapUtils.blur fades a width of max(1, side/1020) = 1 px for sides under
        // 2040, so a pixel three in from the edge keeps alpha 255.
        assertEquals(255, Color.alpha(bitmap.getPixel(3, bitmap.getHeight() / 2)));
    }

    @Test
    public void recreatedEditorIsSetUpAgainWithoutTheEarlierPanel() {
        ActivityController<ImageEditingActivity> editor = startEditor(photo(60, 100, Color.GREEN));
        tapMenu(editor.get(), 11);
        // Recreating builds a new activity instance, which editor.get() below returns.
        editor.recreate();
        idle();
        ImageEditingActivity activity = editor.get();
        ViewGroup host = activity.findViewById(R.id.source_fragment);
        // The panel opened before recreation is not restored.
        assertEquals(0, host.getChildCount());
        activity.onBackPressed();
        tapMenu(activity, 11);
        // Tapping item 11 again opens exactly one panel.
        assertEquals(1, host.getChildCount());
        Bitmap bitmap = shown(activity.findViewById(R.id.myTouchView1));
        assertEquals(Color.GREEN, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
    }

    @Test
    public void photoIsDraggedPinchedAndTurned() {
        ImageEditingActivity activity = startWithPhoto(photo(100, 100, Color.GREEN));
        View main = activity.findViewById(R.id.myTouchView1);
        main.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
        main.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 40, 30));
        // Translation follows the finger's offset: (40 - 10, 30 - 10) = (30, 20).
        assertEquals(30, main.getTranslationX(), 0.01);
        assertEquals(20, main.getTranslationY(), 0.01);
        // The second finger goes down at (100, 0) while the first stays at the origin, so the span
        // is 100 px at 0 degrees.
        main.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 0));
        main.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 0, 200));
        // Moving it to (0, 200) makes the span 200 px at 90 degrees: scale 200/100 = 2 and
        // rotation 90.
        assertEquals(2, main.getScaleX(), 0.01);
        assertEquals(90, main.getRotation(), 0.01);
    }

    @Test
    public void withoutPhotoTheNoImageScreenBringsThePickedPhotoIntoANewEditor() throws Exception {
        ImageEditingActivity activity = startWithPhoto(null);
        // With no photo the no-image screen shows and the bottom menu is empty.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relNoImage).getVisibility());
        RecyclerView menu = activity.findViewById(R.id.recyclerViewBottom);
        assertEquals(0, ((ViewGroup) menu.getChildAt(0)).getChildCount());
        activity.findViewById(R.id.relNoImage).performClick();
        Intent pickerIntent = shadowOf(activity).getNextStartedActivity();
        // Clicking starts the picker and finishes this editor.
        assertTrue(activity.isFinishing());
        PicsSelectActivity picker = Robolectric.buildActivity(PicsSelectActivity.class, pickerIntent).setup().get();
        Intent systemPicker = shadowOf(picker).getNextStartedActivityForResult().intent;
        // The picker asks the system for content with ACTION_GET_CONTENT and waits for a result.
        assertEquals(Intent.ACTION_GET_CONTENT, systemPicker.getAction());
        File file = new File(picker.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo(120, 80, Color.YELLOW).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A file URI to a 120x80 yellow PNG is handed back as the picker's result.
        shadowOf(picker).receiveResult(systemPicker, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Intent editorIntent = shadowOf(picker).getNextStartedActivity();
        assertEquals(ImageEditingActivity.class.getName(), editorIntent.getComponent().getClassName());
        ImageEditingActivity editor = Robolectric.buildActivity(ImageEditingActivity.class, editorIntent).setup().get();
        // The new editor keeps the picked photo's 120 px width.
        assertEquals(120, BitmapUtils.selectedBitmap.getWidth());
        Bitmap bitmap = shown(editor.findViewById(R.id.myTouchView1));
        assertEquals(Color.YELLOW, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(event(action, x, y));
    }

    private static MotionEvent event(int action, float x, float y) {
        // downTime, eventTime and metaState are 0, with one pointer.
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    private static MotionEvent twoFingers(int action, float x2, float y2) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // Each pointer needs its own id; the first keeps the default 0.
        properties[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = 0;
        coords[0].y = 0;
        coords[1].x = x2;
        coords[1].y = y2;
        // After the coords come metaState and buttonState 0, x and y precision 1, then device id,
        // edge flags, source and flags 0.
        return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}

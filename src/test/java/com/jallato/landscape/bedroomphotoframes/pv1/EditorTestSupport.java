package com.jallato.landscape.bedroomphotoframes.pv1;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.jallato.landscape.bedroomphotoframes.adsconfig.AdsManager;
import com.jallato.landscape.bedroomphotoframes.pv1.activity.ImageEditingActivity;
import com.jallato.landscape.bedroomphotoframes.pv1.adapter.ShapeAdapter;
import com.jallato.landscape.bedroomphotoframes.pv1.fragment.EffectFragment;
import com.jallato.landscape.bedroomphotoframes.pv1.fragment.ShapeFragment;
import com.jallato.landscape.bedroomphotoframes.pv1.util.AppData;
import com.jallato.landscape.bedroomphotoframes.pv1.util.BitmapUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * Starts the editor as the app does and drives it the way a user would.
 */
public class EditorTestSupport {

    public static Bitmap photo(int w, int h, int color) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Clears the statics that outlive an editor, grants the image-read permission and opens the
     * editor with the given photo as the picked one (null: no photo).
     */
    public static ImageEditingActivity startWithPhoto(Bitmap photo) {
        return startEditor(photo).get();
    }

    public static ActivityController<ImageEditingActivity> startEditor(Bitmap photo) {
        ImageEditingActivity.blurLevel = 150;
        ImageEditingActivity.overlayEnabled = false;
        ImageEditingActivity.overlayBitmap = null;
        ImageEditingActivity.blurMode = false;
        EffectFragment.selectedEffect = null;
        EffectFragment.effectBitmap = null;
        ShapeFragment.selectedShape = null;
        ShapeAdapter.selectedItem = null;
        AdsManager.startAppCounter = 0;
        AdsManager.interstitialCounter = 0;
        AppData.fullScreenAd = null;
        BitmapUtils.selectedBitmap = photo;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ActivityController<ImageEditingActivity> editor = Robolectric.buildActivity(ImageEditingActivity.class).setup();
        idle();
        return editor;
    }

    /**
     * Clicks the bottom menu item at this position through its view.
     */
    public static void tapMenu(ImageEditingActivity activity, int position) {
        RecyclerView menu = activity.findViewById(R.id.recyclerViewBottom);
        ((ViewGroup) menu.getChildAt(0)).getChildAt(position).performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper until the condition holds, for work that runs on other threads.
     */
    public static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                return false;
            }
            idle();
        }
        return condition.getAsBoolean();
    }
}

/*
 * Each step goes through launch, which builds and sets up the activity class named in the last
 * intent the previous activity started, so the editor, picker and shown screen come in the app's
 * own order. The permission is answered only when the click asked for one, and the picked file is
 * the image system property made absolute.
 */
package com.jallato.landscape.bedroomphotoframes.pv1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host: `mvn test -Dtest=StartApp -Dimage=photo.png`. It plays the host's part
 * only (the launcher, the user's tap, the permission answer, the system picker's result) and
 * writes the screen to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity editor = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        editor.findViewById(R.id.relNoImage).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(editor).getLastRequestedPermission();
        if (request != null) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
            // The shadow grant comes first so that permission checks made inside the callback
            // succeed.
            editor.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        }
        Activity picker = launch(shadowOf(editor).getNextStartedActivity());
        Intent systemPicker = shadowOf(picker).getNextStartedActivityForResult().intent;
        // Without -Dimage the property is null and new File throws a NullPointerException.
        Uri image = Uri.fromFile(new File(System.getProperty("image")).getAbsoluteFile());
        // receiveResult delivers to the picker's onActivityResult with the request code it started
        // the intent with.
        shadowOf(picker).receiveResult(systemPicker, Activity.RESULT_OK, new Intent().setData(image));
        Activity shown = launch(shadowOf(picker).getNextStartedActivity());
        EditorTestSupport.waitFor(() -> false);
        View screen = shown.getWindow().getDecorView();
        // Width and height come from the layout that setup() ran; if either were zero,
        // createBitmap would throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/start.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so views are attached before
        // the test clicks or draws them.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}

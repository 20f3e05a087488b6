package com.jallato.landscape.bedroomphotoframes.pv1.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.jallato.landscape.bedroomphotoframes.pv1.activity.BaseActivity;

public class PermissionUtils {
    public static final int REQUEST_STORAGE = 1;

    /**
     * Runs the action now when the image-read permission is held. Otherwise shows the rationale,
     * asks for the permission, and leaves the action for BaseActivity to run once it is granted.
     */
    public static void requestStorage(Activity activity, View view, String rationale, Runnable action) {
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            action.run();
            return;
        }
        Toast.makeText(activity, rationale, Toast.LENGTH_LONG).show();
        ((BaseActivity) activity).pendingAction = action;
        activity.requestPermissions(new String[]{permission}, REQUEST_STORAGE);
    }
}

package com.jallato.landscape.bedroomphotoframes.pv1.activity;

import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens. It runs the action that PermissionUtils left waiting once the
 * permission is granted.
 */
public class BaseActivity extends FragmentActivity {
    public Runnable pendingAction;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Runnable action = pendingAction;
        pendingAction = null;
        if (action != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            action.run();
        }
    }
}

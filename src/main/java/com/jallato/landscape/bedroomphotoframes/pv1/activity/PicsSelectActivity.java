/*
 * Has no layout of its own. onCreate only launches the picker, and onActivityResult does the rest,
 * finishing the activity once the pick result arrives.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.activity;

import android.content.Intent;
import android.os.Bundle;

import com.jallato.landscape.bedroomphotoframes.pv1.util.BitmapUtils;

import java.io.InputStream;

/**
 * The photo picker: asks the system for an image, decodes it into BitmapUtils.selectedBitmap and,
 * for photo editing, opens the editor.
 */
public class PicsSelectActivity extends BaseActivity {
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity already has the picker open, so launching it only on a fresh start
        // avoids a second picker.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE) {
            return;
        }
        // On cancel or an empty result, selectedBitmap keeps its previous value; a stream that
        // BitmapFactory cannot decode sets it to null.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                BitmapUtils.selectedBitmap = android.graphics.BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The editor opens even after a cancelled pick, as long as the mode is PhotoEdit.
        if (FirstActivity.selectedMode == FirstActivity.Mode.PhotoEdit) {
            startActivity(new Intent(this, ImageEditingActivity.class));
        }
        finish();
    }
}

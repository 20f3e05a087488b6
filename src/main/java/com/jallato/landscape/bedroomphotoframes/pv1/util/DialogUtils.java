/*
 * Shows a yes/no dialog and forwards each outcome to the listener; a button press dismisses rather
 * than cancels, so onCancel comes only from cancelling, such as pressing back.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.util;

import android.app.AlertDialog;
import android.content.Context;

import com.jallato.landscape.bedroomphotoframes.pv1.R;

public class DialogUtils {

    public static void showDialog(Context context, String message, final DialogHelper.DialogListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_yes, (dialog, which) -> listener.onPositive())
                .setNegativeButton(R.string.dialog_no, (dialog, which) -> listener.onNegative())
                .setOnCancelListener(dialog -> listener.onCancel())
                .show();
    }
}

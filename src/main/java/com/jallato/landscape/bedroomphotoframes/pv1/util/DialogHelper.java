/*
 * Callback contract for a yes/no dialog: one method per button and one for cancelling.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.util;

public class DialogHelper {

    public interface DialogListener {
        void onPositive();

        void onNegative();

        void onCancel();
    }
}

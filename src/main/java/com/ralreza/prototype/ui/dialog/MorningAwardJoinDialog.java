/*
 * Wraps an AlertDialog built once in the constructor, with the tips as its message. OK calls the
 * callback's onConfirm. Cancel has no listener, so it only closes the dialog. showDialog shows
 * that same dialog each time it is called.
 */
package com.ralreza.prototype.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/** Asks the user to join the morning award, showing its tips; confirming calls the callback. */
public class MorningAwardJoinDialog {
    /**
     * Called only from the OK button.
     */
    public interface Callback {
        void onConfirm();
    }

    private final AlertDialog dialog;

    public MorningAwardJoinDialog(Activity activity, String tips, final Callback callback) {
        dialog = new AlertDialog.Builder(activity).setMessage(tips)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.onConfirm();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).create();
    }

    public void showDialog() {
        dialog.show();
    }
}

/*
 * Shows a view built by its caller at the bottom of the screen, full width and as tall as its
 * content; the same view can be shown again in a new instance.
 */
package com.ralreza.prototype.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A bottom sheet showing a view that its caller built, reused across shows.
 */
public class ShareDialog extends DialogFragment {
    private View contentView;

    public static ShareDialog newInstance(View contentView) {
        ShareDialog dialog = new ShareDialog();
        dialog.contentView = contentView;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A view can have only one parent, and a view shown before may still sit in its old
        // dialog. setContentView would throw then, so the view is detached first.
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        // Bottom gravity with MATCH_PARENT width and WRAP_CONTENT height gives the full-width
        // sheet at the screen's foot.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }
}

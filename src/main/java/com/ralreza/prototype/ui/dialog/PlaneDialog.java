/*
 * A dialog fragment whose texts, image address, content colour and cancel visibility travel in its
 * arguments, while the callback sits in a plain field. show adds it with commitAllowingStateLoss,
 * so it still goes through after the activity has saved its state. onCreateView fills the
 * dialog_plane layout from the arguments and sends both buttons to onClick, which reports the
 * tapped one to the callback.
 */
package com.ralreza.prototype.ui.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsaro.mtykx.R;

import common.lib.app.util.ImageLoader;

/** A plain popup: optional image, title, content in a colour, a confirm and a cancel button. */
public class PlaneDialog extends DialogFragment implements View.OnClickListener {
    public interface PlaneDialogCallback {
        void onConfirm(PlaneDialog dialog);

        void onCancel(PlaneDialog dialog);
    }

    /**
     * Not kept in the arguments, so a copy the framework recreates has none; its buttons then only
     * dismiss.
     */
    private PlaneDialogCallback callback;

    public static PlaneDialog show(FragmentManager fm, String tag, String imageUrl, String title, String content, String contentColor,
                                   String confirm, String cancel, boolean cancelable, boolean hideCancel, PlaneDialogCallback callback) {
        Bundle args = new Bundle();
        args.putString("image", imageUrl);
        args.putString("title", title);
        args.putString("content", content);
        args.putString("color", contentColor);
        args.putString("confirm", confirm);
        args.putString("cancel", cancel);
        args.putBoolean("hide_cancel", hideCancel);
        PlaneDialog dialog = new PlaneDialog();
        dialog.setArguments(args);
        // With cancelable false, back presses and outside taps do not close the dialog.
        dialog.setCancelable(cancelable);
        dialog.callback = callback;
        fm.beginTransaction().add(dialog, tag).commitAllowingStateLoss();
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.dialog_plane, container, false);
        ImageView image = view.findViewById(R.id.image);
        // A null or empty image address hides the image view instead of loading it.
        if (TextUtils.isEmpty(args.getString("image"))) {
            image.setVisibility(View.GONE);
        } else {
            ImageLoader.load(image, args.getString("image"));
        }
        ((TextView) view.findViewById(R.id.title)).setText(args.getString("title"));
        TextView content = view.findViewById(R.id.content);
        content.setText(args.getString("content"));
        // The colour must be a string that Color.parseColor accepts, such as #FF0000. Anything
        // else throws, and the view is not built.
        content.setTextColor(Color.parseColor(args.getString("color")));
        TextView confirm = view.findViewById(R.id.confirm);
        confirm.setText(args.getString("confirm"));
        confirm.setOnClickListener(this);
        TextView cancel = view.findViewById(R.id.cancel);
        cancel.setText(args.getString("cancel"));
        cancel.setOnClickListener(this);
        // When hidden, the cancel button still has its listener, but only confirm can be tapped.
        cancel.setVisibility(args.getBoolean("hide_cancel") ? View.GONE : View.VISIBLE);
        return view;
    }

    @Override
    public void onClick(View v) {
        // With a callback set, no button closes the dialog here; the callback receives the dialog
        // and dismisses it itself. Any view other than confirm counts as cancel.
        if (callback == null) {
            dismiss();
        } else if (v.getId() == R.id.confirm) {
            callback.onConfirm(this);
        } else {
            callback.onCancel(this);
        }
    }
}

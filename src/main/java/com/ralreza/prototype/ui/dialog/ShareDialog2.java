/*
 * Lets the user pick a share channel. show turns the channels into their enum numbers and stores
 * them in the arguments. onCreateView makes one padded text row per number, labelled from
 * share_channel_names and tagged with that number. onClick maps the tapped row's tag back to a
 * channel for the callback.
 */
package com.ralreza.prototype.ui.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsaro.mtykx.R;
import com.ralreza.prototype.data.proto.ShareProto.ShareChannel;

import java.util.List;

/** Lets the user pick one of the share channels. */
public class ShareDialog2 extends DialogFragment implements View.OnClickListener {
    public interface Callback {
        void onSelect(ShareDialog2 dialog, ShareChannel channel);
    }

    private static final String ARG_OPTIONS = "options";
    private Callback callback;

    public static void show(FragmentManager fm, List<ShareChannel> options, Callback callback) {
        // The numbers keep the order of options; a channel listed twice gives two rows.
        int[] values = new int[options.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = options.get(i).getNumber();
        }
        Bundle args = new Bundle();
        args.putIntArray(ARG_OPTIONS, values);
        ShareDialog2 dialog = new ShareDialog2();
        dialog.setArguments(args);
        dialog.callback = callback;
        dialog.show(fm, "ShareDialog2");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        String[] names = getResources().getStringArray(R.array.share_channel_names);
        int padding = getResources().getDimensionPixelSize(R.dimen.spacing14dp);
        for (int value : getArguments().getIntArray(ARG_OPTIONS)) {
            TextView option = new TextView(getContext());
            // The number is used as an index into the names array. For example, number 3 shows
            // names[3], so the array needs an entry at every channel number offered.
            option.setText(names[value]);
            option.setTag(value);
            option.setPadding(padding, padding, padding, padding);
            option.setOnClickListener(this);
            layout.addView(option);
        }
        return layout;
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed before the callback runs, so the callback sees it already
        // closing.
        dismiss();
        // The tag holds a number that came from getNumber in show, so forNumber maps it back to
        // that same channel.
        callback.onSelect(this, ShareChannel.forNumber((Integer) view.getTag()));
    }
}

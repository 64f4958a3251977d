package com.ralreza.prototype.ui.activity;

import android.view.View;

import com.ralreza.widget.ijkplayer.IjkVideoView;

/** A tap on a page's video pauses it or plays it on. */
final class ItemClickListener implements View.OnClickListener {
    ItemClickListener(JJTokActivity activity) {
    }

    @Override
    public void onClick(View view) {
        IjkVideoView video = (IjkVideoView) view;
        if (video.isPlaying()) {
            video.pause();
        } else {
            video.start();
        }
    }
}

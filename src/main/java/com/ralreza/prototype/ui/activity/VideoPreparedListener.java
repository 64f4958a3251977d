package com.ralreza.prototype.ui.activity;

import android.view.View;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/** The poster covers the page until its video is ready. */
final class VideoPreparedListener implements IMediaPlayer.OnPreparedListener {
    private final JJTokActivity.VideoViewHolder holder;

    VideoPreparedListener(JJTokActivity.VideoViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        holder.poster.setVisibility(View.GONE);
    }
}

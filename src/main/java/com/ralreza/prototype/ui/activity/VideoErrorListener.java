/*
 * On a player error, the page's poster is made visible again so it covers the video.
 */
package com.ralreza.prototype.ui.activity;

import android.view.View;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/** A video that cannot play leaves its poster showing. */
final class VideoErrorListener implements IMediaPlayer.OnErrorListener {
    private final JJTokActivity.VideoViewHolder holder;

    VideoErrorListener(JJTokActivity.VideoViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        holder.poster.setVisibility(View.VISIBLE);
        // Returning true reports the error to the player as handled.
        return true;
    }
}

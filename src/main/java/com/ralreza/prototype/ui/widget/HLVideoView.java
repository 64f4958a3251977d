package com.ralreza.prototype.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.ralreza.widget.ijkplayer.IjkVideoView;

/** The app's video view; isPlaying tells the app a video is playing, so no popup covers it. */
public class HLVideoView extends IjkVideoView {
    public static boolean isPlaying;

    public HLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void start() {
        super.start();
        isPlaying = true;
    }

    @Override
    public void pause() {
        super.pause();
        isPlaying = false;
    }

    @Override
    public void release() {
        super.release();
        isPlaying = false;
    }
}

/*
 * Wraps an ijkplayer IMediaPlayer, here an AndroidMediaPlayer, around a SurfaceView that fills the
 * view. setVideoUrl releases any current player and stores the URL. start then builds a player and
 * prepares it asynchronously, and onPrepared plays only if playWhenPrepared still holds, so a
 * pause during preparing keeps it stopped. The surface callbacks hand the current holder to the
 * player whenever it appears or goes, since the player can exist before the surface does. Errors,
 * including a rejected data source, go to the error listener.
 */
package com.ralreza.widget.ijkplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Plays one video URL on a surface. The player is made by the first start after setVideoUrl and
 * freed by release; a start before it is prepared plays once preparing ends.
 */
public class IjkVideoView extends FrameLayout implements SurfaceHolder.Callback,
        IMediaPlayer.OnPreparedListener, IMediaPlayer.OnErrorListener {
    private String url;
    private IMediaPlayer player;
    private SurfaceHolder surface;
    /**
     * True from onPrepared until release; calls that need a prepared player check it.
     */
    private boolean prepared;
    /**
     * The last start or pause request, kept so onPrepared knows whether to play.
     */
    private boolean playWhenPrepared;
    private IMediaPlayer.OnPreparedListener preparedListener;
    private IMediaPlayer.OnErrorListener errorListener;

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setVideoUrl(String url) {
        release();
        this.url = url;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void start() {
        playWhenPrepared = true;
        // The first start opens a player; a start during preparing only sets the flag, and with no
        // URL nothing but the flag changes. After release the URL stays, so a later start opens a
        // fresh player on it.
        if (player == null && url != null) {
            open();
        } else if (prepared) {
            player.start();
        }
    }

    public void pause() {
        playWhenPrepared = false;
        if (isPlaying()) {
            player.pause();
        }
    }

    public boolean isPlaying() {
        // Checking prepared first also keeps player non-null here, since prepared is false
        // whenever player is null.
        return prepared && player.isPlaying();
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        playWhenPrepared = false;
    }

    /** Null until the player is prepared, as its duration and position mean nothing before. */
    public IMediaPlayer getMediaPlayer() {
        return prepared ? player : null;
    }

    private void open() {
        player = new AndroidMediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnErrorListener(this);
        // surface may still be null here; surfaceCreated hands it over later.
        player.setDisplay(surface);
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException e) {
            // A rejected URL is reported as MEDIA_ERROR_UNKNOWN with extra 0. The player stays set
            // and unprepared, so start does nothing more until setVideoUrl or release.
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        prepared = true;
        if (preparedListener != null) {
            preparedListener.onPrepared(mp);
        }
        if (playWhenPrepared) {
            mp.start();
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // With no listener the error counts as handled (true); otherwise the listener decides.
        return errorListener == null || errorListener.onError(mp, what, extra);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surface = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surface = null;
        if (player != null) {
            // Detaches the display, so the player does not draw to a destroyed surface.
            player.setDisplay(null);
        }
    }
}

/*
 * Every state change goes through report, which stores the code in state and forwards it to the
 * controller. pause and restart act only from the states they can leave and otherwise do nothing,
 * and position and duration read 0 until the player is prepared. setUpStart releases any earlier
 * player first, so the controller then sees 0 before 1. A surface that arrives after setUpStart is
 * attached in onSurfaceTextureAvailable.
 */
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * Stand-in for the video player library's player view (the library is not served): plays one
 * video through android.media.MediaPlayer on a TextureView and reports its states to its
 * controller.
 */
public class NiceVideoFilterPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {
    private final AudioManager audio;
    private NoneVideoPlayerController controller;
    private MediaPlayer player;
    private Surface surface;
    private boolean looping;
    private int state;

    public NiceVideoFilterPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        TextureView texture = new TextureView(context);
        texture.setSurfaceTextureListener(this);
        addView(texture, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setController(NoneVideoPlayerController c) {
        if (controller != null) {
            controller.cancelUpdateProgressTimer();
            removeView(controller);
        }
        controller = c;
        c.mNiceVideoPlayer = this;
        addView(c, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /** Whether playback starts over at the end. */
    public void setLooping(boolean loop) {
        looping = loop;
        if (player != null) {
            player.setLooping(loop);
        }
    }

    /** Sets up the video at a path and plays it once prepared. */
    public void setUpStart(String url) {
        release();
        player = new MediaPlayer();
        player.setLooping(looping);
        player.setOnPreparedListener(mp -> {
            report(2);
            mp.start();
            report(3);
        });
        player.setOnCompletionListener(mp -> report(7));
        player.setOnErrorListener((mp, what, extra) -> {
            report(-1);
            return true;
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                report(state == 4 ? 6 : 5);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                report(state == 6 ? 4 : 3);
            }
            return true;
        });
        try {
            player.setDataSource(url);
            player.setSurface(surface);
            report(1);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            report(-1);
        }
    }

    /** Releases the player. */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
            report(0);
        }
    }

    public void pause() {
        if (state == 3 || state == 5) {
            player.pause();
            report(state == 3 ? 4 : 6);
        }
    }

    /** Plays on from a pause or from the end. */
    public void restart() {
        if (state == 4 || state == 6 || state == 7) {
            player.start();
            report(state == 6 ? 5 : 3);
        }
    }

    public boolean isPlaying() {
        return state == 3;
    }

    /** Whether it is buffering while playing. */
    public boolean isBufferingPlaying() {
        return state == 5;
    }

    public long getCurrentPosition() {
        return state >= 2 ? player.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return state >= 2 ? player.getDuration() : 0;
    }

    public int getVolume() {
        return audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public int getMaxVolume() {
        return audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public void setVolume(int volume) {
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    private void report(int newState) {
        state = newState;
        if (controller != null) {
            controller.onPlayStateChanged(newState);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (player != null) {
            player.setSurface(null);
        }
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}

package com.xiao.nicevideoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Stand-in for the video player library's controller (the library is not served): an empty
 * layer over the player that is told of the player's states through onPlayStateChanged(state)
 * and, while its progress updates run (startUpdateProgressTimer() starts them,
 * cancelUpdateProgressTimer() stops them), of the position through updateProgress() each second.
 */
public class NoneVideoPlayerController extends FrameLayout {
    /** The player this controller is set on. */
    protected NiceVideoFilterPlayer mNiceVideoPlayer;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            handler.postDelayed(this, 1000);
        }
    };

    public NoneVideoPlayerController(Context context) {
        super(context);
    }

    /** The player's state changed: -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing,
     * 4 paused, 5 buffering while playing, 6 buffering while paused, 7 completed. */
    public void onPlayStateChanged(int playState) {
    }

    /** The position moved on. */
    public void updateProgress() {
    }

    /** Starts the progress updates. */
    public void startUpdateProgressTimer() {
        cancelUpdateProgressTimer();
        handler.post(tick);
    }

    /** Stops the progress updates. */
    public void cancelUpdateProgressTimer() {
        handler.removeCallbacks(tick);
    }
}

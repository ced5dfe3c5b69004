package io.microshow.rxffmpeg;

/**
 * Stand-in for RxFFmpeg's subscriber (the library is not served): told of one ffmpeg run on the
 * main thread. dispose() stops the run; a run stopped that way reports onCancel.
 */
public abstract class RxFFmpegSubscriber {
    volatile Process process;
    volatile boolean disposed;

    public abstract void onFinish();

    /** Progress in percent of the input's duration, and the time reached in milliseconds. */
    public abstract void onProgress(int progress, long progressTime);

    public abstract void onCancel();

    /** ffmpeg's last message. */
    public abstract void onError(String message);

    public void dispose() {
        disposed = true;
        if (process != null) {
            process.destroy();
        }
    }
}

package com.coder.ffmpeg.call;

/**
 * Stand-in for the ffmpeg library's run callback (the library is not served): told of one run on
 * the running thread.
 */
public interface CommonCallBack {
    void onStart();

    void onProgress(int progress, long pts);

    void onCancel();

    void onComplete();

    /** ffmpeg's exit code and last message. */
    void onError(int code, String msg);
}

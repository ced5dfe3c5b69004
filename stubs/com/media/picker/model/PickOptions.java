package com.media.picker.model;

/**
 * Stand-in for the media picker library's options (the library is not served): the kind of
 * media to pick, how many at most, and a code that comes back with the result. The look
 * settings are kept but the system picker has no use for them.
 */
public class PickOptions {
    /** 1 image, 2 video, 3 audio. */
    public int mediaType = 1;
    public int maxCount = 1;
    public int requestCode;
    public int backIcon;
    public int barColor;
    public int statusBarColor;

    /** Pick videos. */
    public void video() {
        mediaType = 2;
    }

    /** Pick images. */
    public void image() {
        mediaType = 1;
    }

    /** Pick audio. */
    public void audio() {
        mediaType = 3;
    }

    /** How many items may be picked. */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /** The code the result carries back. */
    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    /** The back icon of the picker's bar. */
    public void setBackIcon(int res) {
        backIcon = res;
    }

    /** The colour of the picker's bar. */
    public void setBarColor(int color) {
        barColor = color;
    }

    /** The colour of the status bar. */
    public void setStatusBarColor(int color) {
        statusBarColor = color;
    }
}

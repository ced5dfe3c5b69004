package com.xiao.nicevideoplayer;

import java.util.Locale;

/**
 * Stand-in for the video player library's helpers (the library is not served).
 */
public class c_2 {
    /** Milliseconds as "mm:ss", or "HH:mm:ss" from an hour up. */
    public static String a(long ms) {
        long s = ms / 1000;
        return s >= 3600 ? String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}

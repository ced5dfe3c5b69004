package com.coder.ffmpeg.utils;

/**
 * Stand-in for the ffmpeg library's command builders (the library is not served): ffmpeg
 * arguments, without the program's name.
 */
public class FFmpegUtils {
    /** Converts a video into the container (and its default codecs) that dst's extension names. */
    public static String[] transformVideo(String src, String dst) {
        return new String[]{"-i", src, dst};
    }
}

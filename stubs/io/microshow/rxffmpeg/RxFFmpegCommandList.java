package io.microshow.rxffmpeg;

import java.util.ArrayList;

/**
 * Stand-in for RxFFmpeg's command list (the library is not served): the ffmpeg arguments in
 * order, without the program's name.
 */
public class RxFFmpegCommandList extends ArrayList<String> {
    public RxFFmpegCommandList append(String arg) {
        add(arg);
        return this;
    }

    public String[] build() {
        return toArray(new String[0]);
    }
}

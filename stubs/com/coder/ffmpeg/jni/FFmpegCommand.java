package com.coder.ffmpeg.jni;

import com.coder.ffmpeg.call.CommonCallBack;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the ffmpeg library's runner (the library is not served): runs Debian's ffmpeg
 * program with the arguments and waits for it, then reports onComplete on exit 0 and onError
 * with the exit code and ffmpeg's last message otherwise, on the calling thread.
 */
public class FFmpegCommand {
    public static void runCmd(String[] cmd, CommonCallBack callBack) {
        List<String> args = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-y", "-v", "error"));
        args.addAll(Arrays.asList(cmd));
        callBack.onStart();
        String last = "";
        int exit;
        try {
            Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
            BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            for (String line = out.readLine(); line != null; line = out.readLine()) {
                last = line.isEmpty() ? last : line;
            }
            exit = process.waitFor();
        } catch (IOException | InterruptedException e) {
            last = e.getMessage();
            exit = -1;
        }
        if (exit == 0) {
            callBack.onComplete();
        } else {
            callBack.onError(exit, last);
        }
    }
}

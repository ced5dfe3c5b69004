/*
 * Runs each command as its own ffmpeg process started through ProcessBuilder, and works out
 * progress from the Duration and time= lines in that process's merged output, whereas RxFFmpeg
 * runs ffmpeg inside the app through its bundled native library.
 */
package io.microshow.rxffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for RxFFmpeg's runner (the library is not served): runs Debian's ffmpeg program with
 * the command's arguments on a background thread and reports progress as ffmpeg prints it,
 * onFinish on exit 0 and onError with ffmpeg's last message otherwise, on the main thread.
 */
public class RxFFmpegInvoke {
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private final Handler main = new Handler(Looper.getMainLooper());

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    /** One run of the command, started by subscribe. */
    public Run runCommandRxJava(String[] command) {
        // Returns a plain object whose only member is subscribe, where RxFFmpeg returns an RxJava
        // Flowable; each subscribe call starts the command again on a new thread.
        return new Run(command);
    }

    public class Run {
        private final String[] command;

        Run(String[] command) {
            this.command = command;
        }

        public void subscribe(RxFFmpegSubscriber subscriber) {
            new Thread(() -> run(command, subscriber), "ffmpeg").start();
        }
    }

    private void run(String[] command, RxFFmpegSubscriber subscriber) {
        List<String> args = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-y"));
        args.addAll(Arrays.asList(command));
        String last = "";
        long duration = 0;
        int exit;
        try {
            Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
            subscriber.process = process;
            Reader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            StringBuilder line = new StringBuilder();
            for (int c = out.read(); c != -1; c = out.read()) {
                if (c != '\r' && c != '\n') {
                    line.append((char) c);
                    continue;
                }
                String text = line.toString().trim();
                line.setLength(0);
                Matcher d = DURATION.matcher(text);
                Matcher t = TIME.matcher(text);
                if (d.find() && duration == 0) {
                    duration = millis(d);
                } else if (t.find()) {
                    long time = millis(t);
                    int percent = duration > 0 ? (int) Math.min(100, time * 100 / duration) : 0;
                    post(subscriber, () -> subscriber.onProgress(percent, time));
                } else if (!text.isEmpty()) {
                    last = text;
                }
            }
            exit = process.waitFor();
        } catch (IOException | InterruptedException e) {
            last = e.getMessage();
            exit = -1;
        }
        String message = last;
        if (subscriber.disposed) {
            main.post(subscriber::onCancel);
        } else if (exit == 0) {
            post(subscriber, subscriber::onFinish);
        } else {
            post(subscriber, () -> subscriber.onError(message));
        }
    }

    private void post(RxFFmpegSubscriber subscriber, Runnable callback) {
        main.post(() -> {
            if (!subscriber.disposed) {
                callback.run();
            }
        });
    }

    private static long millis(Matcher m) {
        return (long) ((Long.parseLong(m.group(1)) * 3600 + Long.parseLong(m.group(2)) * 60
                + Double.parseDouble(m.group(3))) * 1000);
    }
}

package com.hzy.libp7zip;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the libp7zip binding (not served): runs a 7-Zip command line through Debian's
 * {@code 7z} program (package p7zip-full).
 */
public class P7ZipApi {

    /**
     * Runs a command line such as {@code 7z a -tzip "out.zip" "src"} (words in double quotes may
     * hold spaces) and returns 7z's exit code, 0 for success; -1 if 7z cannot be run.
     */
    public static int executeCommand(String command) {
        List<String> args = split(command);
        args.set(0, "7z");
        ProcessBuilder builder = new ProcessBuilder(args).redirectErrorStream(true)
                .redirectInput(new File("/dev/null")).redirectOutput(ProcessBuilder.Redirect.DISCARD);
        try {
            return builder.start().waitFor();
        } catch (IOException e) {
            return -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
    }

    private static List<String> split(String command) {
        List<String> args = new ArrayList<>();
        StringBuilder arg = null;
        boolean quoted = false;
        for (char c : command.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
            } else if (Character.isWhitespace(c) && !quoted) {
                if (arg != null) {
                    args.add(arg.toString());
                }
                arg = null;
                continue;
            }
            if (arg == null) {
                arg = new StringBuilder();
            }
            if (c != '"') {
                arg.append(c);
            }
        }
        if (arg != null) {
            args.add(arg.toString());
        }
        return args;
    }
}

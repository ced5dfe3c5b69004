package e.e.a;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Locale;

/**
 * Stand-in for the media picker library's file helpers (the library is not served): size and
 * time as text, copy, delete and a path's extension.
 */
public class a {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /** A size in bytes as text, e.g. 1536 gives "1.50KB". */
    public static String b(long bytes) {
        double value = bytes;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return unit == 0 ? bytes + "B" : String.format(Locale.US, "%.2f%s", value, UNITS[unit]);
    }

    /** Copies a file; true when the copy is written. */
    public static boolean c(String src, String dst) {
        try {
            Files.copy(new File(src).toPath(), new File(dst).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Deletes a file. */
    public static boolean e(String path) {
        return new File(path).delete();
    }

    /** The extension of a path without the dot, "" if it has none. */
    public static String h(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /** Milliseconds as "mm:ss", or "HH:mm:ss" from an hour up. */
    public static String i(long ms) {
        long s = ms / 1000;
        return s >= 3600 ? String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}

package com.media.picker.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Locale;

/**
 * Stand-in for the media picker library's file and media-store helpers (the library is not
 * served): size and time as text, copy, delete, a path's extension, and adding a file to the
 * media store or removing it.
 */
public class GalleryUtils {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /** A size in bytes as text, e.g. 1536 gives "1.50KB". */
    public static String formatSize(long bytes) {
        double value = bytes;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return unit == 0 ? bytes + "B" : String.format(Locale.US, "%.2f%s", value, UNITS[unit]);
    }

    /** Copies a file; true when the copy is written. */
    public static boolean copyFile(String src, String dst) {
        try {
            Files.copy(new File(src).toPath(), new File(dst).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Deletes a file. */
    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /** The extension of a path without the dot, "" if it has none. */
    public static String getExtension(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /** Milliseconds as "mm:ss", or "HH:mm:ss" from an hour up. */
    public static String formatTime(long ms) {
        long s = ms / 1000;
        return s >= 3600 ? String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    /** Tells the media store of a new file, so the gallery shows it. */
    public static void refreshGallery(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /** Removes a file's entries from the media store, one by one (none if it was never listed). */
    public static void removeFromGallery(Context context, String path) {
        ContentResolver resolver = context.getContentResolver();
        Uri files = MediaStore.Files.getContentUri("external");
        try (Cursor cursor = resolver.query(files, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                resolver.delete(ContentUris.withAppendedId(files, cursor.getLong(0)), null, null);
            }
        }
    }
}

package e.e.a.j;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Stand-in for the media picker library's media-store helpers (the library is not served).
 */
public class a {
    /** Tells the media store of a new file, so the gallery shows it. */
    public static void t(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /** Removes a file's entries from the media store, one by one (none if it was never listed). */
    public static void d(Context context, String path) {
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

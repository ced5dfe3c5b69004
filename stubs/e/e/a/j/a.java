package e.e.a.j;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

/**
 * Stand-in for the media picker library's media-store helpers (the library is not served).
 */
public class a {
    /** Tells the media store of a new file, so the gallery shows it. */
    public static void t(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /** Removes a file's entry from the media store. */
    public static void d(Context context, String path) {
        context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                MediaStore.MediaColumns.DATA + "=?", new String[]{path});
    }
}

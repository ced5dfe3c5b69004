/*
 * Builds an ACTION_SEND intent for one file and shows it in a chooser.
 */
package tai.mengzhu.circle.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.media.picker.utils.GalleryUtils;

import java.io.File;


/**
 * Opens the share sheet for a file through the app's FileProvider.
 */
public class FileShareUtils {

    public static void shareFile(Context context, String path) {
        // The authority must match a FileProvider declared as this package name plus
        // .fileprovider; getUriForFile throws for a path outside that provider's roots.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(GalleryUtils.getExtension(path).toLowerCase());
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType(type == null ? "*/*" : type)
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // NEW_TASK lets the chooser start from a context that is not an activity.
        context.startActivity(Intent.createChooser(intent, "分享")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}

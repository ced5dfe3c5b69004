package tai.mengzhu.circle.util;

import android.os.Environment;

import java.util.Arrays;
import java.util.List;

import tai.mengzhu.circle.App;

/**
 * What the tools share: the storage root, the default save place, the send state.
 */
public class TransferState {
    public static String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static String defaultSavePath = App.getContext().getSavePath();

    /** The archive types 7-Zip writes, by its type names, zip first. */
    public static List<String> getFormats() {
        return Arrays.asList("zip", "7z", "tar", "wim", "gzip", "bzip2", "xz");
    }
}

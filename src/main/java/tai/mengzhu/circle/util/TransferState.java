package tai.mengzhu.circle.util;

import android.os.Environment;

import tai.mengzhu.circle.App;

/**
 * What the tools share: the storage root, the default save place, the send state.
 */
public class TransferState {
    public static String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static String defaultSavePath = App.getContext().getSavePath();
}

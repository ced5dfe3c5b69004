package tai.mengzhu.circle;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.io.File;

public class App extends Application {
    private static App instance;

    public static App getContext() {
        return instance;
    }

    public static App getInstance() {
        return instance;
    }

    /** The private video box, ending in "/". */
    public static String getPrivateVideoPath() {
        return folder(new File(instance.getFilesDir(), "private_video")) + "/";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /** The one folder where the tools save what they make. */
    public String getSavePath() {
        return folder(new File(getExternalFilesDir(null), "save"));
    }

    /** The image preview's own folder for the copies it shares; nothing else saves there. */
    public String getImageSavePath() {
        return folder(new File(getExternalFilesDir(null), "share"));
    }

    public void copyText(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    private static String folder(File dir) {
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}

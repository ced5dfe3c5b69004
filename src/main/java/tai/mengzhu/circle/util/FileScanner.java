/*
 * Walks the storage root depth-first and collects every file whose name does not start with a dot
 * and whose type matches, as FileBean rows holding the path and a human-readable size. getInstance
 * keeps one shared scanner that holds the application context. getFiles and getFilesByType each
 * start a new list and hand it to scan, which recurses into folders, skips dot-named entries and
 * adds the matching files.
 */
package tai.mengzhu.circle.util;

import android.content.Context;
import android.text.format.Formatter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tai.mengzhu.circle.entity.FileBean;

/**
 * Finds the files under the storage root. Type 0 is every file; other types are the kinds that
 * AppUtils.getFileType tells apart.
 */
public class FileScanner {
    private static FileScanner instance;
    private final Context context;

    private FileScanner(Context context) {
        // Keeps the application context, which outlives any activity passed in and is what
        // formatFileSize needs.
        this.context = context.getApplicationContext();
    }

    public static synchronized FileScanner getInstance(Context context) {
        if (instance == null) {
            instance = new FileScanner(context);
        }
        return instance;
    }

    public List<FileBean> getFiles(int type) {
        List<FileBean> files = new ArrayList<>();
        scan(new File(TransferState.rootPath), type, files);
        return files;
    }

    public List<FileBean> getFilesByType(int type) {
        return getFiles(type);
    }

    private void scan(File dir, int type, List<FileBean> files) {
        File[] children = dir.listFiles();
        // listFiles gives null for an unreadable folder or a plain file, so such an entry adds
        // nothing and the walk goes on.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                scan(child, type, files);
            } else if (type == 0 || AppUtils.getFileType(child.getPath()) == type) {
                files.add(new FileBean(child.getPath(), Formatter.formatFileSize(context, child.length())));
            }
        }
    }
}

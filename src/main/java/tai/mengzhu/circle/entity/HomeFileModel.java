/*
 * A plain mutable row model: each field has a getter and a setter, and nothing is checked or
 * derived. Unset object fields read as null and unset ints as 0, so callers fill every field they
 * later read.
 */
package tai.mengzhu.circle.entity;

import java.io.File;

/**
 * One row of a file list: a file or folder with its name, date, item count and icon.
 */
public class HomeFileModel {
    private String fileName;
    private File file;
    /**
     * Stored separately from file, and nothing keeps the two in step when one is changed.
     */
    private String folderPath;
    private String time;
    /**
     * Kept as text, so any number formatting is left to whoever sets it.
     */
    private String count;
    private int flag;
    private int icon;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}

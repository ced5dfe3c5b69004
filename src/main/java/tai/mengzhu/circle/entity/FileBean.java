/*
 * Holds a file path and its size as text, both set once in the constructor and never changed.
 */
package tai.mengzhu.circle.entity;

public class FileBean {
    private final String path;
    private final String size;

    public FileBean(String path, String size) {
        this.path = path;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public String getSize() {
        return size;
    }
}

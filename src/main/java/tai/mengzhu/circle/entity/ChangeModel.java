package tai.mengzhu.circle.entity;

import org.litepal.crud.LitePalSupport;

/**
 * A finished conversion, kept as a database row: ys 1 for an archive, the file made, its date and name.
 */
public class ChangeModel extends LitePalSupport {
    private int ys;
    private String path;
    private String date;
    private String name;

    public void setYs(int ys) {
        this.ys = ys;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setName(String name) {
        this.name = name;
    }
}

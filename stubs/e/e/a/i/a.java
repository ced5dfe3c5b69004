package e.e.a.i;

import com.quexin.pickmedialib.model.MediaModel;

import java.util.ArrayList;

/**
 * Stand-in for the media picker library's result (the library is not served): whether the pick
 * went through, the request's code and the picked items.
 */
public class a {
    private final boolean ok;
    private final int code;
    private final ArrayList<MediaModel> items;

    public a(boolean ok, int code, ArrayList<MediaModel> items) {
        this.ok = ok;
        this.code = code;
        this.items = items;
    }

    /** True when something was picked. */
    public boolean f() {
        return ok;
    }

    /** The request's code. */
    public int e() {
        return code;
    }

    /** The picked items. */
    public ArrayList<MediaModel> b() {
        return items;
    }

    /** The path of the first picked item, null if none. */
    public String d() {
        return items.isEmpty() ? null : items.get(0).s();
    }
}

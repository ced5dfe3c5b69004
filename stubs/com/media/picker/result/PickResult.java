package com.media.picker.result;

import com.quexin.pickmedialib.model.MediaModel;

import java.util.ArrayList;

/**
 * Stand-in for the media picker library's result (the library is not served): whether the pick
 * went through, the request's code and the picked items.
 */
public class PickResult {
    private final boolean success;
    private final int requestCode;
    private final ArrayList<MediaModel> items;

    public PickResult(boolean success, int requestCode, ArrayList<MediaModel> items) {
        this.success = success;
        this.requestCode = requestCode;
        this.items = items;
    }

    /** True when something was picked. */
    public boolean isSuccess() {
        return success;
    }

    /** The request's code. */
    public int getRequestCode() {
        return requestCode;
    }

    /** The picked items. */
    public ArrayList<MediaModel> getItems() {
        return items;
    }

    /** The first picked item, null if none. */
    public MediaModel getItem() {
        return items.isEmpty() ? null : items.get(0);
    }
}

package tai.mengzhu.circle.entity;

import android.os.Binder;

import java.util.ArrayList;

/**
 * Carries a list of paths inside a Bundle as a binder, so a long list needs no parcelling.
 */
public class BigBinder extends Binder {
    private final ArrayList<String> data;

    public BigBinder(ArrayList<String> data) {
        this.data = data;
    }

    public ArrayList<String> getData() {
        return data;
    }
}

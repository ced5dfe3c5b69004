/*
 * A plain android.widget.BaseAdapter over a list of strings, giving one item_compress_format row
 * per entry with the string in tv_item.
 */
package tai.mengzhu.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.clicksk.cjdu.R;

import java.util.ArrayList;
import java.util.List;

public class FormatAdapter extends BaseAdapter {
    private final ArrayList<String> items = new ArrayList<>();
    private final Context context;

    public FormatAdapter(Context context, List<String> list) {
        this.context = context;
        items.clear();
        // The entries are copied into the adapter's own list, so later changes to the caller's
        // list are not seen here.
        items.addAll(list);
    }

    @Override
    public String getItem(int i) {
        return items.get(i);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled view is reused as it is, and a new one is inflated only when none is passed
        // in.
        if (view == null)
            view = LayoutInflater.from(context).inflate(R.layout.item_compress_format, viewGroup, false);
        ((TextView) view.findViewById(R.id.tv_item)).setText(getItem(i));
        return view;
    }
}

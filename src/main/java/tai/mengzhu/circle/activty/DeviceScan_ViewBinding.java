/*
 * Binds DeviceScan's five view fields from the given root, each lookup throwing if its view is
 * missing or of another type, and sends debounced clicks on the start button to onClick.
 */
package tai.mengzhu.circle.activty;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.clicksk.cjdu.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class DeviceScan_ViewBinding implements Unbinder {

    public DeviceScan_ViewBinding(DeviceScan target, View view) {
        target.topbar = Utils.findRequiredViewAsType(view, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
        target.list = Utils.findRequiredViewAsType(view, R.id.list, "field 'list'", RecyclerView.class);
        // The start button is found once, cast for the field and given the click listener.
        View view1 = Utils.findRequiredView(view, R.id.start, "field 'start' and method 'onClick'");
        target.start = Utils.castView(view1, R.id.start, "field 'start'", Button.class);
        // Debouncing drops extra clicks that arrive before the re-enable it posts after each
        // click, so a double tap does not start two scans.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.count = Utils.findRequiredViewAsType(view, R.id.count, "field 'count'", TextView.class);
        target.iv_wifi = Utils.findRequiredViewAsType(view, R.id.iv_wifi, "field 'iv_wifi'", ImageView.class);
    }

    public void unbind() {
    }
}

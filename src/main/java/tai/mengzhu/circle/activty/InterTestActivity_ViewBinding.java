/*
 * Assigns the activity's annotated fields from views under the given layout root and routes start
 * button clicks to onClick. The fields are usable only after this constructor has run with the
 * activity and its content view.
 */
package tai.mengzhu.circle.activty;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.clicksk.cjdu.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class InterTestActivity_ViewBinding implements Unbinder {
    public InterTestActivity_ViewBinding(InterTestActivity target, View source) {
        // Each lookup throws an exception naming the field if the id is missing or the view has
        // another type, so a layout mismatch shows up when binding.
        target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
        target.upSpeed = Utils.findRequiredViewAsType(source, R.id.upSpeed, "field 'upSpeed'", TextView.class);
        target.downSpeed = Utils.findRequiredViewAsType(source, R.id.downSpeed, "field 'downSpeed'", TextView.class);
        target.delayTime = Utils.findRequiredViewAsType(source, R.id.yc, "field 'delayTime'", TextView.class);
        View view;
        // The start button view is looked up once and serves both the field and the click
        // listener, so its lookup and cast are separate steps.
        view = Utils.findRequiredView(source, R.id.startBtn, "field 'startBtn' and method 'onClick'");
        target.startBtn = Utils.castView(view, R.id.startBtn, "field 'startBtn'", QMUIAlphaImageButton.class);
        // The debouncing listener drops extra clicks that arrive before the main thread has run
        // again after the first, so a quick double tap does not start and stop the test at once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
        target.zq1 = Utils.findRequiredViewAsType(source, R.id.zq1, "field 'zq1'", ImageView.class);
        target.zq2 = Utils.findRequiredViewAsType(source, R.id.zq2, "field 'zq2'", ImageView.class);
        target.zq3 = Utils.findRequiredViewAsType(source, R.id.zq3, "field 'zq3'", ImageView.class);
        target.zq4 = Utils.findRequiredViewAsType(source, R.id.zq4, "field 'zq4'", ImageView.class);
        target.zq5 = Utils.findRequiredViewAsType(source, R.id.zq5, "field 'zq5'", ImageView.class);
        target.zq6 = Utils.findRequiredViewAsType(source, R.id.zq6, "field 'zq6'", ImageView.class);
        target.fl = Utils.findRequiredViewAsType(source, R.id.fl_feed, "field 'fl'", FrameLayout.class);
    }

    /**
     * Nothing is released here, and the fields keep their views.
     */
    public void unbind() {
    }
}

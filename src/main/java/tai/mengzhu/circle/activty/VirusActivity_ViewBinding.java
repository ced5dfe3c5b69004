/*
 * Assigns VirusActivity's four view fields by id, with ButterKnife raising an error naming the
 * field when a view is missing or of another type. No click listeners are bound here;
 * VirusActivity sets its own in initView.
 */
package tai.mengzhu.circle.activty;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.clicksk.cjdu.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class VirusActivity_ViewBinding implements Unbinder {
    public VirusActivity_ViewBinding(VirusActivity target, View source) {
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
        target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
        target.start = Utils.findRequiredViewAsType(source, R.id.start, "field 'start'", QMUIAlphaButton.class);
        target.bannerView = Utils.findRequiredViewAsType(source, R.id.bannerView, "field 'bannerView'", FrameLayout.class);
    }

    /**
     * Nothing is released; the fields keep their views after unbinding.
     */
    public void unbind() {
    }
}

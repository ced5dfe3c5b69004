/*
 * Binds DeashActivity's four view fields from the given root and routes clicks on startBtn to its
 * OnClick method.
 */
package tai.mengzhu.circle.activty;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.clicksk.cjdu.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class DeashActivity_ViewBinding implements Unbinder {

    public DeashActivity_ViewBinding(DeashActivity target, View view) {
        target.topBar = Utils.findRequiredViewAsType(view, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
        target.seekBar = Utils.findRequiredViewAsType(view, R.id.seekBar, "field 'seekBar'", SeekBar.class);
        target.curRate = Utils.findRequiredViewAsType(view, R.id.curRate, "field 'curRate'", TextView.class);
        // The start button is looked up once, serving both as the field and as the click target.
        View view1 = Utils.findRequiredView(view, R.id.startBtn, "field 'startBtn' and method 'OnClick'");
        target.startBtn = Utils.castView(view1, R.id.startBtn, "field 'startBtn'", TextView.class);
        // Debouncing drops extra clicks that arrive before the re-enable it posts after a click
        // has run, so one tap toggles cleaning once.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
    }

    public void unbind() {
    }
}

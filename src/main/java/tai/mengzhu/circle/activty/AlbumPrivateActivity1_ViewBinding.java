/*
 * Fills the activity's topBar and list fields from the given root view, each lookup throwing if
 * the view is missing or not of the expected type; unbind clears nothing.
 */
package tai.mengzhu.circle.activty;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.clicksk.cjdu.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class AlbumPrivateActivity1_ViewBinding implements Unbinder {

    public AlbumPrivateActivity1_ViewBinding(AlbumPrivateActivity1 target, View view) {
        target.topBar = Utils.findRequiredViewAsType(view, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
        target.list = Utils.findRequiredViewAsType(view, R.id.list, "field 'list'", RecyclerView.class);
    }

    public void unbind() {
    }
}

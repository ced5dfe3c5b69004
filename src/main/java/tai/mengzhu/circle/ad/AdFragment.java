/*
 * Base class of the fragments. onCreateView inflates getLayoutId(), then onViewCreated stores the
 * host activity and context before calling initView(), so both fields are set by the time it runs.
 * showTip() opens a loading dialog, and reload() closes it.
 */
package tai.mengzhu.circle.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * Base of the fragments: inflates the layout, then initView(); a loading tip that reload() ends.
 */
public abstract class AdFragment extends Fragment {
    protected Activity mActivity;
    protected Context mContext;
    private QMUITipDialog tip;

    protected abstract int getLayoutId();

    protected abstract void initView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The require calls throw if the fragment is not attached, which cannot happen inside
        // onViewCreated.
        mActivity = requireActivity();
        mContext = requireContext();
        initView();
    }

    protected void showTip(String msg) {
        // Closes any tip still showing first, so a second call replaces the tip rather than
        // stacking it.
        reload();
        tip = new QMUITipDialog.Builder(mContext)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(msg)
                .create();
        tip.show();
    }

    /** Ends the tip. */
    protected void reload() {
        if (tip != null) {
            tip.dismiss();
            tip = null;
        }
    }
}

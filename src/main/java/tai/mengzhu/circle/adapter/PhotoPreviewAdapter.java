/*
 * Shows one image per row by loading each string, as a path or address Glide accepts, into
 * photo_view, with no click or selection logic.
 */
package tai.mengzhu.circle.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.clicksk.cjdu.R;

public final class PhotoPreviewAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public PhotoPreviewAdapter() {
        super(R.layout.item_img_preview);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        Glide.with(getContext()).load(item).into((ImageView) helper.getView(R.id.photo_view));
    }
}

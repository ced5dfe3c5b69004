/*
 * Binds each MediaModel to an item_compress row: a Glide thumbnail loaded from its path, its name,
 * and a line with its size and dimensions.
 */
package tai.mengzhu.circle.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.clicksk.cjdu.R;

import com.quexin.pickmedialib.model.MediaModel;

public class CompressAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {
    public CompressAdapter() {
        super(R.layout.item_compress);
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaModel item) {
        ImageView imageView = helper.getView(R.id.iv_item1);
        // Glide loads asynchronously and is tied to the adapter's context, so the image appears
        // some time after the row is bound.
        com.bumptech.glide.Glide.with(getContext()).load(item.getPath()).into(imageView);
        helper.setText(R.id.tv_item1, item.getName());
        // Second line: the size in bytes, a full-width comma, then width and height joined by '*'.
        helper.setText(R.id.tv_item2, item.getSize() + "，"+ item.getWidth() + "*" + item.getHeight());
    }
}

/*
 * Single-choice list of option strings, each row showing its text and a ys_sel or ys_nor check
 * image for selected or not. Selection changes go through setSelectedPosition, which rebinds the
 * old and the new row.
 */
package tai.mengzhu.circle.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.clicksk.cjdu.R;

import java.util.List;

public class VideoCompressAdapter extends SingleChoiceAdapter<String, BaseViewHolder> {

    public VideoCompressAdapter(List<String> data) {
        super(R.layout.item_video_compress, data);
        // The first option starts selected. ys_sel marks the row whose position equals
        // selectedPosition.
        this.selectedPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_item, item);
        helper.setImageResource(R.id.check, (selectedPosition == getItemPosition(item)) ? R.mipmap.ys_sel : R.mipmap.ys_nor);
    }

}

/*
 * Lists style names, drawing the row at selectedPosition with the select_s background and white
 * text and every other row with select_u and color25.
 */
package tai.mengzhu.circle.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.clicksk.cjdu.R;

import java.util.List;

public class StyleAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * The first row starts selected.
     */
    private int selectedPosition = 0;

    public StyleAdapter(List<String> data) {
        super(R.layout.item_ysgs, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_name, item);
        int textColorId;
        // 根据选中状态设置背景和文字颜色
        if (helper.getAdapterPosition() == selectedPosition) {
            helper.setImageResource(R.id.iv_bg, R.mipmap.select_s);
            textColorId = R.color.white;
        } else {
            helper.setImageResource(R.id.iv_bg, R.mipmap.select_u);
            textColorId = R.color.color25;
        }
        helper.setTextColorRes(R.id.tv_name, textColorId);
    }

    // 更新选中项并刷新
    public void setSelectedPosition(int position) {
        // No bounds check is done, and notifyDataSetChanged() runs even when the position is
        // unchanged.
        selectedPosition = position;
        // A full refresh redraws both the old and the new selected row.
        notifyDataSetChanged();
    }

}

/*
 * Single-choice list of TransformTypeModel entries, each shown as its type text with bg_default_t
 * behind the selected row and bg_default_f behind the rest.
 */
package tai.mengzhu.circle.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.clicksk.cjdu.R;

import java.util.List;

import tai.mengzhu.circle.entity.TransformTypeModel;
import tai.mengzhu.circle.util.TransferState;

public class TransformTypeAdapter extends SingleChoiceAdapter<TransformTypeModel, BaseViewHolder> {

    public TransformTypeAdapter() {
        // Without a list, the entries come from TransferState.getTransformTypes().
        this(TransferState.getTransformTypes());
    }

    public TransformTypeAdapter(List<TransformTypeModel> data) {
        super(R.layout.item_transform_type, data);
        // The first type starts selected, so getSelectedItem returns it until another is chosen.
        this.selectedPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, TransformTypeModel item) {
        TextView tvItem = helper.getView(R.id.tv_item);
        tvItem.setText(item.getType());
        tvItem.setBackgroundResource(getItemPosition(item) == selectedPosition ? R.drawable.bg_default_t : R.drawable.bg_default_f);
    }

}

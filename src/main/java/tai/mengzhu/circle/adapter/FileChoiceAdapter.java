/*
 * Single-choice list of FileBean rows: the name, time and icon come from the file path through
 * AppUtils, the size is set as given, and a check image marks the row at selectedPosition.
 */
package tai.mengzhu.circle.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.clicksk.cjdu.R;

import java.util.List;

import tai.mengzhu.circle.entity.FileBean;
import tai.mengzhu.circle.util.AppUtils;

public class FileChoiceAdapter extends SingleChoiceAdapter<FileBean, BaseViewHolder> {
    public FileChoiceAdapter(List<FileBean> data) {
        super(R.layout.item_choice, data);
        // Starting at -1 means no file is chosen, so getSelectedItem returns null until
        // setSelectedPosition picks a row.
        selectedPosition = -1;
    }

    @Override
    protected void convert(BaseViewHolder helper, FileBean item) {
        helper.setText(R.id.tv_name, AppUtils.getFileName(item.getPath()));
        helper.setText(R.id.tv_size, item.getSize());
        helper.setText(R.id.tv_time, AppUtils.getFileTime(item.getPath()));
        helper.setImageResource(R.id.iv_icon, AppUtils.getFileIcon(item.getPath()));
        ImageView imageView = helper.getView(R.id.check);
        // Only the row whose position equals selectedPosition shows checked. With -1, no row does.
        imageView.setImageResource(selectedPosition == getItemPosition(item) ? R.mipmap.checked : R.mipmap.unchecked);
    }
}

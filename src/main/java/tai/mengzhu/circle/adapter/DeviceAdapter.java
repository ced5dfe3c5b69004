/*
 * Lists DeviceInfo entries, writing each one's name and ip fields into the two text views of an
 * item_device row, with no click or selection handling.
 */
package tai.mengzhu.circle.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.clicksk.cjdu.R;

import tai.mengzhu.circle.entity.DeviceInfo;

public class DeviceAdapter extends BaseQuickAdapter<DeviceInfo, BaseViewHolder> {
    public DeviceAdapter() {
        super(R.layout.item_device);
    }

    @Override
    protected void convert(BaseViewHolder holder, DeviceInfo item) {
        holder.setText(R.id.name, item.name);
        holder.setText(R.id.ip, item.ip);
    }
}

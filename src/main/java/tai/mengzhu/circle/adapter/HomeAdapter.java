/*
 * Binds DataModel rows with a Glide image and a title, plus further text fields chosen by a
 * display mode.
 */
package tai.mengzhu.circle.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.clicksk.cjdu.R;

import java.util.List;

import tai.mengzhu.circle.entity.DataModel;

public class HomeAdapter extends BaseQuickAdapter<DataModel, BaseViewHolder> {
    private int displayMode; // -1:显示所有,0:只显示日期

    public HomeAdapter(List<DataModel> data) {
        super(R.layout.item_home, data);
        this.displayMode = -1;
    }

    @Override
    protected void convert(BaseViewHolder helper, DataModel item) {
        // ic_launcher is shown while the image loads.
        Glide.with(getContext()).load(item.image).placeholder(R.mipmap.ic_launcher).into((ImageView) helper.findView(R.id.img));
        helper.setText(R.id.title, item.title);
        // Mode 0 sets only the date; a value other than 0 or -1 sets none of des, count and date.
        switch (displayMode) {
            case 0:
                helper.setText(R.id.date, item.date);
                break;
            case -1:
                helper.setText(R.id.des, item.des);
                helper.setText(R.id.count, item.count);
                helper.setText(R.id.date, item.date);
        }
    }

    public void setDisplayMode(int displayMode) {
        // No refresh is triggered here, so rows already on screen keep their fields until they are
        // bound again, for example after notifyDataSetChanged().
        this.displayMode = displayMode;
    }
}

/*
 * Binds HomeFileModel rows with a name, a time, an icon or Glide thumbnail, an optional
 * description and a check image whose drawable level is 1 for unchecked and 2 for checked. Clicks
 * and long clicks on the row go to an optional HomeFileListener with the item's position. The
 * check image either toggles the item in a multi-item selection or, in select mode, replaces the
 * selection with just that item. convert reads the same selectedModels list to set each check
 * level.
 */
package tai.mengzhu.circle.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.clicksk.cjdu.R;

import java.util.ArrayList;
import java.util.List;

import tai.mengzhu.circle.entity.HomeFileModel;

public class HomeFileAdapter extends BaseQuickAdapter<HomeFileModel, BaseViewHolder> {
    /**
     * May stay null, and then row clicks, long clicks and multi-select toggles do nothing.
     */
    private HomeFileListener listener;

    private boolean selectMode = false;
    private final ArrayList<HomeFileModel> selectedModels = new ArrayList<>();

    public HomeFileAdapter(List<HomeFileModel> data) {
        super(R.layout.item_home_file, data);
    }

    private void onItemClick(HomeFileModel item, View view) {
        if (listener != null) listener.onItemClick(item, getItemPosition(item));
    }

    private void onCheckClick(HomeFileModel item, ImageView ivCheck, View view) {
        // In select mode the check is single choice: the selection becomes just this item and
        // notifyDataSetChanged() is called, listener or not.
        if (selectMode) {
            selectedModels.clear();
            selectedModels.add(item);
            notifyDataSetChanged();
            return;
        }
        if (listener != null) {
            // The level set in convert tells whether the item is checked: level 1 becomes 2 and
            // the item is added, level 2 becomes 1 and it is removed.
            int index = ivCheck.getDrawable().getLevel();
            index = index == 1 ? 2 : 1;
            ivCheck.setImageLevel(index);
            if (index == 2) {
                selectedModels.add(item);
            } else selectedModels.remove(item);
        }
    }

    private boolean onItemLongClick(HomeFileModel item, View view) {
        if (listener != null) listener.onItemLongClick(item, getItemPosition(item));
        // Returning false leaves the long click unconsumed, so the framework may still deliver a
        // click when the finger lifts.
        return false;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeFileModel item) {
        helper.setText(R.id.tv_item_home_file_name, item.getFileName());
        helper.setText(R.id.tv_item_home_file_time, item.getTime());
        ImageView ivItemHomeFile = helper.getView(R.id.iv_item_home_file);
        // Items with flag 9 load their file as a center-cropped thumbnail over default_bg; every
        // other flag uses the icon resource.
        if (item.getFlag() != 9)
            ivItemHomeFile.setImageResource(item.getIcon());
        else
            Glide.with(getContext()).load(item.getFile())
                    .placeholder(R.color.default_bg)
                    .apply(new com.bumptech.glide.request.RequestOptions().centerCrop())
                    .into(ivItemHomeFile);
        TextView tvItemHomeFileDes = helper.getView(R.id.tv_item_home_file_des);
        // An empty or null count hides the description rather than showing a blank line.
        if (TextUtils.isEmpty(item.getCount()))
            tvItemHomeFileDes.setVisibility(View.GONE);
        else {
            tvItemHomeFileDes.setVisibility(View.VISIBLE);
            tvItemHomeFileDes.setText(item.getCount());
        }
        ImageView ivCheck = helper.getView(R.id.iv_item_home_file_check);
        ivCheck.setVisibility(View.VISIBLE);
        ivCheck.setImageLevel((selectedModels.contains(item)) ? 2 : 1);
        // Listeners are set again on each bind because holders are recycled and each lambda must
        // capture the item now bound.
        helper.getView(R.id.ll_item_home_file).setOnClickListener(v -> onItemClick(item, v));
        helper.getView(R.id.iv_item_home_file_check).setOnClickListener(v -> onCheckClick(item, ivCheck, v));
        helper.getView(R.id.ll_item_home_file).setOnLongClickListener(v -> onItemLongClick(item, v));
    }

    public ArrayList<HomeFileModel> getSelectedModels() {
        return selectedModels;
    }

    public void setListener(HomeFileListener listener) {
        this.listener = listener;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void clearSelection() {
        this.selectedModels.clear();
        notifyDataSetChanged();
    }

    public interface HomeFileListener {
        void onItemClick(HomeFileModel homeFileModel, int position);

        void onItemLongClick(HomeFileModel homeFileModel, int position);
    }
}

/*
 * Binds a grid of image path strings in which position 0 is an add entry and every later row loads
 * its image with Glide. Outside select mode, and always for position 0, a click goes straight to
 * the ItemActionListener by position. In select mode a click on any other row toggles its path in
 * the selected list. Each selection change refreshes the affected rows and reports the new count
 * through onSelectedCountChanged.
 */
package tai.mengzhu.circle.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.clicksk.cjdu.R;

import java.util.ArrayList;

public final class AlbumPickerAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private final ItemActionListener listener;
    /**
     * False at the start and changed only by setSelectMode; convert reads it to show or hide each
     * check icon.
     */
    private boolean selectMode;
    /**
     * Paths of the chosen images in the order they were picked; getSelected hands out this same
     * list, not a copy.
     */
    private final ArrayList<String> selected = new ArrayList<>();

    public AlbumPickerAdapter(ItemActionListener listener) {
        super(R.layout.item_album);
        this.listener = listener;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // 第0项为添加入口，选择模式下点击其他项切换选中状态
                if (position == 0 || !AlbumPickerAdapter.this.selectMode) {
                    AlbumPickerAdapter.this.getListener().onItemClick(position);
                    return;
                }
                String item = AlbumPickerAdapter.this.getItem(position);
                // remove returns true when the path was already there, which unchecks it;
                // otherwise it is added, so a path clicked twice goes in and then out again.
                if (!AlbumPickerAdapter.this.selected.remove(item)) {
                    AlbumPickerAdapter.this.selected.add(item);
                }
                // Rebinding the row makes convert redraw its check icon from the updated list.
                AlbumPickerAdapter.this.notifyItemChanged(position);
                ItemActionListener itemActionListener = AlbumPickerAdapter.this.listener;
                itemActionListener.onSelectedCountChanged(AlbumPickerAdapter.this.selected.size());
            }
        });
    }

    public final ItemActionListener getListener() {
        return listener;
    }
    @Override
    protected void convert(BaseViewHolder holder, String item) {
        // Position 0 gets the add icon and never a check icon, whatever its string holds.
        if (getItemPosition(item) == 0) {
            holder.setImageResource(R.id.iv_item1, R.mipmap.ic_album_add);
            holder.setVisible(R.id.iv_item2, false);
        } else {
            Glide.with(getContext()).load(item).into((ImageView)holder.getView(R.id.iv_item1));
            holder.setVisible(R.id.iv_item2, selectMode);
            holder.setImageResource(R.id.iv_item2, selected.contains(item) ? R.mipmap.ic_img_picker_sel : R.mipmap.ic_img_picker_nor);
        }
    }

    public final void resetSelection() {
        selected.clear();
        // Clearing first keeps repeated calls from adding the same entries twice. The add entry at
        // position 0 is not an image, so it is left out.
        selected.addAll(getData().subList(Math.min(1, getData().size()), getData().size()));
        notifyItemRangeChanged(0, getItemCount());
        listener.onSelectedCountChanged(selected.size());
    }

    public final ArrayList<String> getSelected() {
        return selected;
    }

    public final int getSelectedCount() {
        return selected.size();
    }

    public final void setSelectMode(boolean selectMode) {
        if (this.selectMode == selectMode) {
            return;
        }
        this.selectMode = selectMode;
        // A mode change always starts from an empty selection, so the listener is told 0.
        this.selected.clear();
        notifyItemRangeChanged(0, getItemCount());
        listener.onSelectedCountChanged(selected.size());
    }
}

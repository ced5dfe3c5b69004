package tai.mengzhu.circle.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public abstract class SingleChoiceAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {
    /**
     * Subclasses choose the start value. A position outside 0..getItemCount()-1, such as -1, makes
     * getSelectedItem return null.
     */
    public int selectedPosition;

    public SingleChoiceAdapter(int layoutId, List<T> datas) {
        super(layoutId, datas);
    }

    public T getSelectedItem() {
        if (selectedPosition < 0 || selectedPosition >= getItemCount()) return null;
        return getItem(selectedPosition);
    }

    public boolean setSelectedPosition(int position) {
        if (selectedPosition == position) return false;
        // Positions past the last item, and the current position, are rejected with false.
        if (position > getItemCount() - 1) return false;
        // The old position is kept so that both old and new positions go to notifyItemChanged().
        int tempLastSelectedPosition = selectedPosition;
        this.selectedPosition = position;
        notifyItemChanged(tempLastSelectedPosition);
        notifyItemChanged(selectedPosition);
        return true;
    }
}

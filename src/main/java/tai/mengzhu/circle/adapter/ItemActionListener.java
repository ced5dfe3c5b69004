package tai.mengzhu.circle.adapter;

/**
 * Callbacks for a row click by position and for the current number of selected items.
 */
public interface ItemActionListener {
    void onItemClick(int position);
    void onSelectedCountChanged(int count);
}

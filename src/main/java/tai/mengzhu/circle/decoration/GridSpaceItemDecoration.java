/*
 * Spaces the cells of a grid, splitting each column gap between two neighbours so every cell loses
 * the same width. With spanCount 3 and colGap 30, the left/right offsets are 0/20, 10/10 and 20/0.
 * Each cell loses 20, and each pair of neighbours is 30 apart.
 */
package tai.mengzhu.circle.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps in a grid of spanCount columns: rowGap between rows, colGap between columns.
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int rowGap;
    private final int colGap;

    public GridSpaceItemDecoration(int spanCount, int rowGap, int colGap) {
        this.spanCount = spanCount;
        this.rowGap = rowGap;
        this.colGap = colGap;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // Integer division rounds down. With colGap 10 and spanCount 3, the offsets are 0/7, 3/4
        // and 6/1.
        outRect.left = column * colGap / spanCount;
        outRect.right = colGap - (column + 1) * colGap / spanCount;
        // Only rows after the first get a top gap, so the grid has none above it.
        outRect.top = position >= spanCount ? rowGap : 0;
    }
}

/*
 * Grid layout manager whose column count follows the view width: each layout pass fits as many
 * columnWidth-pixel columns as possible.
 */
package peldavex.yasan.wallpapers.helper;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class VarColumnGridLayoutManager extends GridLayoutManager {

    public int columnWidth;

    public VarColumnGridLayoutManager(Context context, int columnWidth) {
        super(context, 1);
        this.columnWidth = columnWidth;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Integer division, e.g. width 1080 and columnWidth 300 gives 3 columns; a width of 0
        // before measurement gives 0, which is clamped to 1 below.
        int spanCount = (getWidth() / columnWidth);
        if (spanCount < 1) spanCount = 1;
        setSpanCount(spanCount);
        super.onLayoutChildren(recycler, state);
    }
}

/*
 * Converts the dp space to pixels once and adds it to all four sides of each item, so two
 * neighbouring items are 2×space apart.
 */
package com.welvavio.wsalliance.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts a space of the given size in dp on every side of each grid item.
 */
public class StaggeredItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;

    public StaggeredItemDecoration(Context context, int space) {
        // Adding 0.5 rounds to the nearest pixel. Example: 5 dp at density 2.75 gives 13.75 + 0.5
        // = 14.25, which truncates to 14 px.
        mSpace = (int) (space * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mSpace, mSpace, mSpace, mSpace);
    }
}

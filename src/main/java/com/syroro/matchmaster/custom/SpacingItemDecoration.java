/*
 * Gives every RecyclerView item 16 pixels above and below, and 16 on one horizontal side chosen by
 * position parity.
 */
package com.syroro.matchmaster.custom;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public SpacingItemDecoration() {
        spacing = 16;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        // In a two-column grid, position 0 gets a right offset and 1 a left one, so columns are 32
        // apart with none at the outer edges. NO_POSITION (-1) leaves remainder -1 and gets left.
        outRect.bottom = spacing;
        outRect.top = spacing;

        //even positions get spacing on the right, odd positions on the left
        if (parent.getChildAdapterPosition(view) % 2 == 0)
            outRect.right = spacing;
        else
            outRect.left = spacing;
    }
}

/*
 * A GridLayoutManager whose smooth scroll stops with the target item centered in the RecyclerView,
 * not just brought into view. Each call to smoothScrollToPosition builds a new
 * CenteredSmoothScroller and hands it to startSmoothScroll. That scroller has its own speed and
 * asks this manager for the scroll direction.
 */
package com.syroro.matchmaster.custom;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

public class LorisGridLayoutManager extends GridLayoutManager{
    /**
     * Set by every constructor because the scroller built in smoothScrollToPosition needs a
     * Context.
     */
    private Context context;

    public LorisGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    public LorisGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        this.context = context;
    }

    public LorisGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        this.context = context;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        CenteredSmoothScroller centeredSmoothScroller = new CenteredSmoothScroller(context) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Gives the direction to move while the target view is not yet laid out; the grid
                // manager derives it from its orientation.
                return LorisGridLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Returns milliseconds per pixel: at 480 dpi that is about 0.52 ms, so 1000 pixels
                // take roughly 521 ms. Because it scales with density, the physical speed matches
                // across screens.
                return 250f / displayMetrics.densityDpi;
            }
        };
        centeredSmoothScroller.setTargetPosition(position);
        startSmoothScroll(centeredSmoothScroller);
    }

    private static class CenteredSmoothScroller extends LinearSmoothScroller {

        CenteredSmoothScroller(Context context) {
            super(context);
        }

        // distance that moves the view's center onto the box's center
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // For a box spanning 0..1000 and a view spanning 100..300, the centers are 500 and
            // 200, so the result is 300. Integer halves round toward zero, and snapPreference is
            // ignored.
            return (((boxEnd-boxStart)/2 + boxStart) - ((viewEnd - viewStart)/2 + viewStart));
        }
    }
}

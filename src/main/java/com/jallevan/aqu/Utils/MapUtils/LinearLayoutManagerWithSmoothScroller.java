/*
 * Horizontal LinearLayoutManager whose smooth scrolling ends with the target item's start edge
 * lined up with the start of the list, not just brought into view. Each smoothScrollToPosition
 * call builds a new inner scroller that takes its direction from the enclosing manager.
 */
package com.jallevan.aqu.Utils.MapUtils;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {

    public LinearLayoutManagerWithSmoothScroller(Context context) {
        // Horizontal and not reversed, so position 0 sits at the start edge.
        super(context, LinearLayoutManager.HORIZONTAL, false);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        // A scroller is used for only one scroll, so each call creates a new one.
        RecyclerView.SmoothScroller smoothScroller = new TopSnappedSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private class TopSnappedSmoothScroller extends LinearSmoothScroller {
        TopSnappedSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Uses the outer manager's vector, which points toward the target based on the
            // positions currently laid out.
            return LinearLayoutManagerWithSmoothScroller.this
                    .computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected int getVerticalSnapPreference() {
            // NO_POSITION is -1, the same value as SNAP_TO_START; in this horizontal layout only
            // the horizontal preference moves the list.
            return RecyclerView.NO_POSITION;
        }

        @Override
        protected int getHorizontalSnapPreference() {
            // Places the target's start edge at the list's start edge once the scroll finishes.
            return SNAP_TO_START;
        }

    }
}

/*
 * Draws the indicator over the list after its items, working out every line's position on each
 * redraw from the adapter's item count and the first visible position of its LinearLayoutManager.
 */
package com.jallevan.aqu.Utils.Surveys;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallevan.aqu.Utils.Constants;

/**
 * Draws one short line per page along the bottom of a pager, the current page's line darker.
 */
public class LinePagerIndicatorDecoration extends RecyclerView.ItemDecoration {

    private final int lineLength = Constants.dpToPx(16);
    private final int gap = Constants.dpToPx(4);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LinePagerIndicatorDecoration() {
        paint.setStrokeWidth(Constants.dpToPx(2));
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // Without an adapter or a linear layout manager there is no count or current page, so
        // nothing is drawn.
        if (parent.getAdapter() == null || !(parent.getLayoutManager() instanceof LinearLayoutManager)) return;
        int count = parent.getAdapter().getItemCount();
        // The first visible item counts as current, so mid-swipe the left page stays dark; it is
        // -1 when no item shows, which darkens no line.
        int active = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        // Centres the row, e.g. 3 lines of 16dp with 2 gaps of 4dp span 56dp, so on a 360dp-wide
        // list the first starts at 152dp; max keeps a count of 0 from adding a negative gap.
        float x = (parent.getWidth() - (count * lineLength + Math.max(0, count - 1) * gap)) / 2f;
        // 8dp above the bottom edge, drawn on top of the items themselves.
        float y = parent.getHeight() - Constants.dpToPx(8);
        for (int i = 0; i < count; i++) {
            paint.setColor(i == active ? Color.DKGRAY : Color.LTGRAY);
            c.drawLine(x, y, x + lineLength, y, paint);
            x += lineLength + gap;
        }
    }
}

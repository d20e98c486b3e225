/*
 * Builds a horizontal row in code: a medium-text title that takes all free width and an arrow icon
 * at its end, both centred vertically. Callers set the title and may hide the arrow.
 */
package com.jallevan.aqu.Utils.Offered_Courses;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallevan.aqu.R;

/** The head of an offered-course row: the course title with an arrow at its end. */
public class ExpandableCardView extends LinearLayout {
    private final TextView titleView;
    private final ImageView arrowView;

    public ExpandableCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        titleView.setTextAppearance(android.R.style.TextAppearance_Medium);
        // Width 0 with weight 1 lets the title fill whatever the arrow leaves, so a long title
        // wraps instead of pushing the arrow out.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        arrowView = new ImageView(context);
        arrowView.setImageResource(R.drawable.ic_arrow_down_backdrop);
        addView(arrowView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void hideArrow(boolean hide) {
        // GONE rather than INVISIBLE, so the title also takes the arrow's space.
        arrowView.setVisibility(hide ? GONE : VISIBLE);
    }
}

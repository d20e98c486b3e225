/*
 * Stand-in for com.sasank.roundedhorizontalprogress's RoundedHorizontalProgressBar (not served by
 * any registry here): a horizontal, determinate ProgressBar (max 100) drawn as rounded bars.
 * Written from the app's calls only (FinancialCardAdapter: setProgress, setSecondaryProgress).
 */
package com.sasank.roundedhorizontalprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Draws a light track, then the secondary progress, then the progress on top, each from the
 * left edge as a bar with fully rounded ends. Values are the ProgressBar's own.
 */
public class RoundedHorizontalProgressBar extends ProgressBar {

    private static final int TRACK_COLOR = Color.parseColor("#E0E0E0");
    private static final int SECONDARY_COLOR = Color.parseColor("#90CAF9");
    private static final int PROGRESS_COLOR = Color.parseColor("#1E88E5");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public RoundedHorizontalProgressBar(Context context) {
        this(context, null);
    }

    public RoundedHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        invalidate();
    }

    @Override
    public synchronized void setSecondaryProgress(int secondaryProgress) {
        super.setSecondaryProgress(secondaryProgress);
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - left - getPaddingRight();
        float height = getHeight() - top - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        int range = Math.max(1, getMax());
        drawBar(canvas, left, top, width, height, 1f, TRACK_COLOR);
        drawBar(canvas, left, top, width, height, (float) getSecondaryProgress() / range, SECONDARY_COLOR);
        drawBar(canvas, left, top, width, height, (float) getProgress() / range, PROGRESS_COLOR);
    }

    private void drawBar(Canvas canvas, float left, float top, float width, float height,
                         float fraction, int color) {
        if (fraction <= 0f) {
            return;
        }
        float radius = height / 2f;
        // A short bar is at least as wide as it is high, so its ends stay round.
        float barWidth = Math.max(Math.min(fraction, 1f) * width, Math.min(height, width));
        rect.set(left, top, left + barWidth, top + height);
        paint.setColor(color);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}

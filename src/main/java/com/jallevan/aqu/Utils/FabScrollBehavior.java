/*
 * Moves a floating action button in step with an AppBarLayout inside a CoordinatorLayout, sliding
 * it down as the app bar scrolls up. The constructor reads the toolbar height once from the
 * theme's actionBarSize, and that height sets the scale of the slide.
 */
package com.jallevan.aqu.Utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jallevan.aqu.R;

public class FabScrollBehavior extends CoordinatorLayout.Behavior<FloatingActionButton> {

    private int toolbarHeight;

    public FabScrollBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        toolbarHeight = getToolbarHeight(context);
    }

    /**
     * Get toolbar height
     */
    public static int getToolbarHeight(Context context) {
        final TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                new int[]{R.attr.actionBarSize});
        // Gives pixels, truncated to int, or 0 when the theme does not define actionBarSize.
        int toolbarHeight = (int) styledAttributes.getDimension(0, 0);
        styledAttributes.recycle();

        return toolbarHeight;
    }

    /**
     * This method determines the dependent of the view. In this case, AppBarLayout.
     */
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    /**
     * Handle scroll behavior. This method is called when the dependent view changes dimension.
     */
    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        if (dependency instanceof AppBarLayout) {
            int bottomMarginCoordinatorLayout = ((CoordinatorLayout.LayoutParams) child.getLayoutParams()).bottomMargin;
            int offsetTranslation = child.getHeight() + bottomMarginCoordinatorLayout;

            // The app bar's Y turns negative as it scrolls up. With a 56 px toolbar, Y = -28 gives
            // a ratio of -0.5, so a 56 px button with a 16 px bottom margin moves down 72 × 0.5 =
            // 36 px. At Y = -56 it moves the full 72 px.
            float ratio = dependency.getY() / toolbarHeight;
            child.setTranslationY(-offsetTranslation * ratio);
        }

        return true;
    }
}

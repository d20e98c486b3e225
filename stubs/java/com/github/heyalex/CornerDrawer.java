/*
 * Stand-in for com.github.heyalex's CornerDrawer from CornerSheet (not served by any registry
 * here). The app only declares unused fields of this type (CalculateFeesActivity,
 * CalculateFeesFragment) and never creates, finds or calls one, so this is just the type: a
 * plain container view.
 */
package com.github.heyalex;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A plain FrameLayout standing in for the corner drawer container. */
public class CornerDrawer extends FrameLayout {

    public CornerDrawer(Context context) {
        super(context);
    }

    public CornerDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Builds tinted drawables: getDrawable loads a resource through AppCompat, wraps and mutates it,
 * then tints it with a colour resolved from the context.
 */
package com.jallevan.aqu.Utils.TimeLine.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/** Loads a (vector) drawable tinted with a colour, for the timeline markers. */
public class VectorDrawableUtils {

    public static Drawable getDrawable(Context context, @DrawableRes int drawableRes, @ColorRes int colorRes) {
        // mutate gives this drawable its own state, so the tint is not shared with other drawables
        // loaded from the same resource.
        Drawable drawable = DrawableCompat.wrap(AppCompatResources.getDrawable(context, drawableRes)).mutate();
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, colorRes));
        return drawable;
    }
}

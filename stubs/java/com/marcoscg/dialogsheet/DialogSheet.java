/*
 * Stand-in for com.marcoscg:dialogsheet's DialogSheet (not served by any registry here): a
 * bottom-sheet dialog with an optional title, message, the caller's own view and a positive and a
 * neutral button, built on Material's BottomSheetDialog. Written from the app's calls only; it
 * has just the members the app uses.
 */
package com.marcoscg.dialogsheet;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.jallevan.aqu.R;

/**
 * A bottom sheet whose setters return the sheet, so they can be chained. The caller's view is
 * inflated at once by {@link #setView(int)}, so {@link #getInflatedView()} can be filled before
 * {@link #show()}. Either button closes the sheet after running its listener.
 */
public class DialogSheet {

    /** Called when the positive button is tapped, before the sheet closes. */
    public interface OnPositiveClickListener {
        void onClick(View v);
    }

    /** Called when the neutral button is tapped, before the sheet closes. */
    public interface OnNeutralClickListener {
        void onClick(View v);
    }

    private static final int CORNER_RADIUS_DP = 16;

    private final BottomSheetDialog dialog;
    private final LinearLayout root;
    private final TextView titleView;
    private final TextView messageView;
    private final FrameLayout content;
    private final View buttonBar;
    private final Button positiveButton;
    private final Button neutralButton;
    private View inflatedView;
    private boolean roundedCorners;
    private Integer backgroundColor;

    public DialogSheet(Context context) {
        this(context, false);
    }

    /**
     * @param newStyle true gives the sheet rounded top corners from the start, as
     *                 {@link #setRoundedCorners(boolean)} does
     */
    public DialogSheet(Context context, boolean newStyle) {
        dialog = new BottomSheetDialog(context);
        // The dialog's own context carries the bottom-sheet theme and AppCompat's view factory.
        root = (LinearLayout) LayoutInflater.from(dialog.getContext())
                .inflate(R.layout.dialogsheet_layout, null, false);
        titleView = root.findViewById(R.id.dialogsheet_title);
        messageView = root.findViewById(R.id.dialogsheet_message);
        content = root.findViewById(R.id.dialogsheet_content);
        buttonBar = root.findViewById(R.id.dialogsheet_buttons);
        positiveButton = root.findViewById(R.id.dialogsheet_positive);
        neutralButton = root.findViewById(R.id.dialogsheet_neutral);
        dialog.setContentView(root);
        // The sheet container gets its own background whenever the behaviour lays it out; with
        // rounded corners that background is removed before drawing so the corners show.
        root.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                View sheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                if (roundedCorners && sheet != null && sheet.getBackground() != null) {
                    sheet.setBackground(null);
                }
                return true;
            }
        });
        roundedCorners = newStyle;
        applyBackground();
    }

    public DialogSheet setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
        return this;
    }

    public DialogSheet setTitle(@StringRes int titleRes) {
        return setTitle(dialog.getContext().getText(titleRes));
    }

    public DialogSheet setMessage(@StringRes int messageRes) {
        CharSequence message = dialog.getContext().getText(messageRes);
        messageView.setText(message);
        messageView.setVisibility(message.length() == 0 ? View.GONE : View.VISIBLE);
        return this;
    }

    /** Inflates the layout into the sheet, replacing any view set before. */
    public DialogSheet setView(@LayoutRes int layoutRes) {
        content.removeAllViews();
        inflatedView = LayoutInflater.from(dialog.getContext()).inflate(layoutRes, content, false);
        content.addView(inflatedView);
        return this;
    }

    /** Puts the given view into the sheet, replacing any view set before. */
    public DialogSheet setView(View view) {
        content.removeAllViews();
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        inflatedView = view;
        content.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    /** The view given to or inflated by the last setView call, or null before any. */
    public View getInflatedView() {
        return inflatedView;
    }

    public DialogSheet setRoundedCorners(boolean roundedCorners) {
        this.roundedCorners = roundedCorners;
        applyBackground();
        return this;
    }

    public DialogSheet setBackgroundColor(@ColorInt int color) {
        backgroundColor = color;
        applyBackground();
        return this;
    }

    public DialogSheet setPositiveButton(@StringRes int textRes, final OnPositiveClickListener listener) {
        return setButton(positiveButton, textRes, listener == null ? null : listener::onClick);
    }

    public DialogSheet setNeutralButton(@StringRes int textRes, final OnNeutralClickListener listener) {
        return setButton(neutralButton, textRes, listener == null ? null : listener::onClick);
    }

    /** Shows the button with its text; a tap runs the listener (if any), then closes the sheet. */
    private DialogSheet setButton(Button button, @StringRes int textRes, final View.OnClickListener listener) {
        button.setText(textRes);
        button.setVisibility(View.VISIBLE);
        buttonBar.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    /** Fill colour of the positive button. */
    public DialogSheet setPositiveButtonColor(@ColorInt int color) {
        positiveButton.setBackgroundTintList(android.content.res.ColorStateList.valueOf(color));
        return this;
    }

    public DialogSheet setPositiveButtonColorRes(@ColorRes int colorRes) {
        return setPositiveButtonColor(ContextCompat.getColor(dialog.getContext(), colorRes));
    }

    /** false keeps the sheet open on Back, on a tap outside and on a swipe down. */
    public DialogSheet setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public DialogSheet setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private void applyBackground() {
        if (roundedCorners) {
            float radius = CORNER_RADIUS_DP * root.getResources().getDisplayMetrics().density;
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(backgroundColor != null ? backgroundColor : surfaceColor());
            shape.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
            root.setBackground(shape);
        } else if (backgroundColor != null) {
            root.setBackgroundColor(backgroundColor);
        } else {
            // The sheet container's own background shows through.
            root.setBackground(null);
        }
    }

    private int surfaceColor() {
        TypedValue value = new TypedValue();
        if (dialog.getContext().getTheme().resolveAttribute(
                com.google.android.material.R.attr.colorSurface, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return Color.WHITE;
    }
}

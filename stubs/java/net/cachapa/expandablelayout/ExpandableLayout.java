/*
 * Stand-in for net.cachapa:expandablelayout's ExpandableLayout (not served by any registry here):
 * a FrameLayout that opens and closes vertically with a short animation. Written from the app's
 * calls only; XML attribute app:el_expanded (res/values/attrs_stubs.xml) sets the first state.
 */
package net.cachapa.expandablelayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.jallevan.aqu.R;

/**
 * Shows its children at full height when expanded and takes no room (and is GONE) when
 * collapsed. {@link #isExpanded()} gives the state asked for last, even while the animation runs.
 */
public class ExpandableLayout extends FrameLayout {

    /** Receives the height fraction shown (0 closed, 1 open) and a {@link State} on each step. */
    public interface OnExpansionUpdateListener {
        void onExpansionUpdate(float expansionFraction, int state);
    }

    /** The values passed as state to {@link OnExpansionUpdateListener}. */
    public static final class State {
        public static final int COLLAPSED = 0;
        public static final int COLLAPSING = 1;
        public static final int EXPANDING = 2;
        public static final int EXPANDED = 3;

        private State() {
        }
    }

    private static final int DURATION_MS = 300;

    private float expansion;
    private boolean expanded;
    private ValueAnimator animator;
    private OnExpansionUpdateListener listener;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableLayout);
        expanded = a.getBoolean(R.styleable.ExpandableLayout_el_expanded, false);
        a.recycle();
        expansion = expanded ? 1f : 0f;
        setVisibility(expanded ? VISIBLE : GONE);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        setExpanded(true);
    }

    public void collapse() {
        setExpanded(false);
    }

    public void setOnExpansionUpdateListener(OnExpansionUpdateListener listener) {
        this.listener = listener;
    }

    private void setExpanded(boolean expand) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        expanded = expand;
        final float target = expand ? 1f : 0f;
        if (expansion == target) {
            setExpansion(target, expand ? State.EXPANDED : State.COLLAPSED);
            return;
        }
        final ValueAnimator anim = ValueAnimator.ofFloat(expansion, target);
        anim.setDuration(DURATION_MS);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                int state = value == target ? (expanded ? State.EXPANDED : State.COLLAPSED)
                        : (expanded ? State.EXPANDING : State.COLLAPSING);
                setExpansion(value, state);
            }
        });
        animator = anim;
        anim.start();
    }

    private void setExpansion(float value, int state) {
        expansion = value;
        setVisibility(value == 0f ? GONE : VISIBLE);
        requestLayout();
        if (listener != null) {
            listener.onExpansionUpdate(value, state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();
        setMeasuredDimension(getMeasuredWidth(), Math.round(height * expansion));
    }

    @Override
    protected void onDetachedFromWindow() {
        // A running animation is jumped to its end, so a recycled or closed view keeps a settled state.
        if (animator != null) {
            animator.end();
        }
        super.onDetachedFromWindow();
    }
}

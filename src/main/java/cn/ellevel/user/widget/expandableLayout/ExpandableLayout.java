/*
 * Scales its measured height by expansion, a fraction from 0 to 1. expand and collapse set the
 * target either at once or through a 300 ms animator that starts from the current expansion; every
 * step stores the value and calls requestLayout, so onMeasure applies it. At exactly 0 the view is
 * GONE.
 */
package cn.ellevel.user.widget.expandableLayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A FrameLayout that opens to its content's height or closes to nothing, with or without a
 * height animation.
 */
public class ExpandableLayout extends FrameLayout {

    private static final long DURATION = 300;

    private float expansion = 0f;
    private ValueAnimator animator;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isExpanded() {
        // Any partly open state counts as expanded, including the middle of a collapse animation.
        return expansion > 0f;
    }

    public void expand() {
        expand(true);
    }

    public void expand(boolean animate) {
        setExpansion(1f, animate);
    }

    public void collapse() {
        collapse(true);
    }

    public void collapse(boolean animate) {
        setExpansion(0f, animate);
    }

    private void setExpansion(float target, boolean animate) {
        // Cancelling the running animator first leaves expansion at its last value, so the new
        // animation starts from where the old one stopped.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (!animate) {
            applyExpansion(target);
            return;
        }
        animator = ValueAnimator.ofFloat(expansion, target);
        animator.setDuration(DURATION);
        animator.addUpdateListener(a -> applyExpansion((float) a.getAnimatedValue()));
        animator.start();
    }

    private void applyExpansion(float value) {
        expansion = value;
        // GONE at exactly 0 makes it take no space, and any larger value makes it visible again.
        setVisibility(value == 0f ? GONE : VISIBLE);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The children measure at full size first; 200 px of content at expansion 0.5 gives a
        // height of 100 px.
        setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredHeight() * expansion));
    }
}

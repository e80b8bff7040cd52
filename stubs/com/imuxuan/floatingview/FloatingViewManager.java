// Stand-in for the floatingview library (com.imuxuan:floatingview, not served): keeps one floating view
// and puts it on the content of the activity it is attached to.
package com.imuxuan.floatingview;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class FloatingViewManager {
    private EnFloatingView view;
    /**
     * Held strongly, unlike the library, which keeps the container in a WeakReference.
     */
    private FrameLayout container;

    /**
     * Creates the view on first use and shows it on the attached activity, if any.
     */
    public FloatingViewManager add() {
        // Creates nothing while no activity is attached, while the library creates the view anyway
        // and adds it once a container exists.
        if (view == null && container != null) {
            view = new EnFloatingView(container.getContext().getApplicationContext());
            view.setLayoutParams(getParams());
            container.addView(view);
        }
        return this;
    }

    public FloatingViewManager remove() {
        if (view != null) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view.onRemove();
            view = null;
        }
        return this;
    }

    public FloatingViewManager attach(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return this;
        }
        if (view != null && view.getParent() != content) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            content.addView(view);
        }
        container = content;
        return this;
    }

    public FloatingViewManager detach(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        if (view != null && content != null && view.getParent() == content) {
            content.removeView(view);
        }
        if (container == content) {
            container = null;
        }
        return this;
    }

    public EnFloatingView getView() {
        return view;
    }

    protected FrameLayout.LayoutParams getParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.START;
        params.setMargins(13, params.topMargin, params.rightMargin, 500);
        return params;
    }
}

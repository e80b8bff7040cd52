// Stand-in for the floatingview library (com.imuxuan:floatingview, not served): the floating view with
// one icon.
package com.imuxuan.floatingview;

import android.content.Context;
import android.widget.ImageView;

public class EnFloatingView extends FloatingMagnetView {
    private final ImageView iconView;

    public EnFloatingView(Context context) {
        super(context);
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(iconView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getIconView() {
        return iconView;
    }

    public void setIconImage(int resId) {
        iconView.setImageResource(resId);
    }
}

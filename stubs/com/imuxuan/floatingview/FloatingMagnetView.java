// Stand-in for the floatingview library (com.imuxuan:floatingview, not served): a view that floats over
// the activity's content and reports taps to its listener.
package com.imuxuan.floatingview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class FloatingMagnetView extends FrameLayout {
    private MagnetViewListener listener;

    public FloatingMagnetView(Context context) {
        super(context);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(FloatingMagnetView.this);
                }
            }
        });
    }

    public void setMagnetViewListener(MagnetViewListener listener) {
        this.listener = listener;
    }

    void onRemove() {
        if (listener != null) {
            listener.onRemove(this);
        }
    }
}

// Stand-in for the MuPDF viewer's ReaderView: shows the adapter's view for the displayed page; a tap
// moves on to the next page.
package com.artifex.mupdf.viewer;

import android.content.Context;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class ReaderView extends FrameLayout {
    private Adapter adapter;
    private int displayedViewIndex;

    public ReaderView(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (adapter != null && adapter.getCount() > 0) {
                setDisplayedViewIndex((displayedViewIndex + 1) % adapter.getCount());
            }
        });
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        setDisplayedViewIndex(0);
    }

    public int getDisplayedViewIndex() {
        return displayedViewIndex;
    }

    public void setDisplayedViewIndex(int index) {
        displayedViewIndex = index;
        removeAllViews();
        if (adapter != null && index >= 0 && index < adapter.getCount()) {
            addView(adapter.getView(index, null, this));
        }
    }
}

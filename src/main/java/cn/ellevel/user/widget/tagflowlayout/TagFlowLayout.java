/*
 * Shows a TagAdapter's items as this layout's children and sends taps on them to a listener.
 * setAdapter registers this view for the adapter's change callbacks and builds the tags at once.
 * Each onChanged removes every child and asks the adapter for a fresh view per position.
 */
package cn.ellevel.user.widget.tagflowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A FlowLayout whose children are the tag views of a TagAdapter; a tap on a tag goes to the
 * OnTagClickListener.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter<?> adapter;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagAdapter<?> getAdapter() {
        return adapter;
    }

    public void setAdapter(TagAdapter<?> adapter) {
        this.adapter = adapter;
        // A null adapter throws here, so an adapter is required.
        adapter.setOnDataChangedListener(this);
        onChanged();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    @Override
    public void onChanged() {
        removeAllViews();
        bindTags(adapter);
    }

    /**
     * The type variable pins the adapter's wildcard, so the item from getItem can be passed back
     * to getView.
     */
    private <T> void bindTags(TagAdapter<T> tagAdapter) {
        for (int i = 0; i < tagAdapter.getCount(); i++) {
            View tagView = tagAdapter.getView(this, i, tagAdapter.getItem(i));
            // A position with no view is skipped. Tap positions stay adapter indexes, so they can
            // differ from child indexes.
            if (tagView == null) continue;
            final int position = i;
            tagView.setOnClickListener(v -> {
                // The listener is read at tap time, so it can be set before or after the adapter.
                // The value onTagClick returns is ignored.
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                }
            });
            addView(tagView);
        }
    }
}

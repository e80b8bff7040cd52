// Stand-in for MPAndroidChart v3.1 (com.github.mikephil.charting), which no registry here serves:
// the base chart view. It keeps its data, axes, legend and marker, animates
// in, picks the entry under a touch and draws its marker; subclasses draw the
// data itself.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the no-data text or else the data, the legend and the markers, in that order. A
 * Description is kept but never drawn here, unlike the library, which draws its text at the bottom
 * right.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends ViewGroup {
    protected T mData;
    protected Description mDescription = new Description();
    protected Legend mLegend = new Legend();
    protected XAxis mXAxis = new XAxis();
    protected IMarker mMarker;
    protected boolean mDrawMarkers = true;
    protected boolean mTouchEnabled = true;
    protected boolean mHighLightPerTapEnabled = true;
    /**
     * Only stored, since no drag deceleration happens in this stub.
     */
    protected float mDragDecelerationFrictionCoef = 0.9f;
    protected String mNoDataText = "No chart data available.";
    protected OnChartValueSelectedListener mSelectionListener;
    protected Highlight[] mIndicesToHighlight;
    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;
    protected float mExtraLeft, mExtraTop, mExtraRight, mExtraBottom;
    protected final RectF mContent = new RectF();
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    public void setData(T data) {
        mData = data;
        mIndicesToHighlight = null;
        if (data != null) data.notifyDataChanged();
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public void clear() {
        mData = null;
        mIndicesToHighlight = null;
        invalidate();
    }

    public boolean isEmpty() {
        return mData == null || mData.getEntryCount() <= 0;
    }

    public void notifyDataSetChanged() {
        if (mData != null) mData.notifyDataChanged();
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setDescription(Description desc) {
        mDescription = desc;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public IMarker getMarker() {
        return mMarker;
    }

    public void setMarker(IMarker marker) {
        mMarker = marker;
    }

    public void setDrawMarkers(boolean enabled) {
        mDrawMarkers = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighLightPerTapEnabled = enabled;
    }

    public void setDragDecelerationFrictionCoef(float newValue) {
        mDragDecelerationFrictionCoef = Math.max(0f, Math.min(0.999f, newValue));
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mSelectionListener = l;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraLeft = dp(left);
        mExtraTop = dp(top);
        mExtraRight = dp(right);
        mExtraBottom = dp(bottom);
    }

    public Highlight[] getHighlighted() {
        return mIndicesToHighlight;
    }

    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs == null || highs.length == 0 ? null : highs;
        invalidate();
    }

    public void highlightValue(Highlight high, boolean callListener) {
        highlightValues(high == null ? null : new Highlight[]{high});
        if (callListener && mSelectionListener != null) {
            Entry e = high == null ? null : entryFor(high);
            if (e == null) mSelectionListener.onNothingSelected();
            else mSelectionListener.onValueSelected(e, high);
        }
    }

    public void animateX(int durationMillis) {
        animateX(durationMillis, Easing.Linear);
    }

    public void animateX(int durationMillis, Easing.EasingFunction easing) {
        ValueAnimator a = ValueAnimator.ofFloat(0f, 1f);
        a.setInterpolator(easing);
        a.setDuration(durationMillis);
        a.addUpdateListener(v -> {
            mPhaseX = (float) v.getAnimatedValue();
            invalidate();
        });
        a.start();
    }

    public void animateY(int durationMillis) {
        animateY(durationMillis, Easing.Linear);
    }

    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        ValueAnimator a = ValueAnimator.ofFloat(0f, 1f);
        a.setInterpolator(easing);
        a.setDuration(durationMillis);
        a.addUpdateListener(v -> {
            mPhaseY = (float) v.getAnimatedValue();
            invalidate();
        });
        a.start();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    protected Entry entryFor(Highlight h) {
        IDataSet<? extends Entry> set = mData == null ? null : mData.getDataSetByIndex(h.getDataSetIndex());
        if (set == null) return null;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getX() == h.getX() && e.getY() == h.getY()) return e;
        }
        return null;
    }

    /** The entry nearest the touch point, or null. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    /** Where the marker of a highlighted entry is drawn, in pixels. */
    protected abstract float[] getMarkerPosition(Highlight high);

    protected abstract void drawData(Canvas canvas);

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isEmpty()) {
            mTextPaint.setColor(Color.rgb(247, 189, 51));
            mTextPaint.setTextSize(dp(12f));
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            if (mNoDataText != null) canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            return;
        }
        // The content takes only the extra offsets and not the legend's size, so the legend can
        // overlap the data. The library reserves room for a legend drawn outside the chart.
        mContent.set(mExtraLeft, mExtraTop, getWidth() - mExtraRight, getHeight() - mExtraBottom);
        drawData(canvas);
        drawLegend(canvas);
        drawMarkers(canvas);
    }

    /** Legend entries: a label and a colour each. */
    protected void collectLegend(List<String> labels, List<Integer> colors) {
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            labels.add(set.getLabel());
            colors.add(set.getColor());
        }
    }

    protected void drawLegend(Canvas canvas) {
        if (!mLegend.isEnabled()) return;
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        collectLegend(labels, colors);
        mTextPaint.setTextSize(dp(mLegend.getTextSize()));
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        boolean vertical = mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        boolean form = mLegend.getForm() != Legend.LegendForm.NONE;
        float formSize = form ? dp(mLegend.getFormSize()) : 0f;
        float gap = dp(mLegend.getXEntrySpace());
        float lineHeight = mTextPaint.getTextSize() + dp(mLegend.getYEntrySpace()) + dp(2f);
        float width = 0f;
        for (String label : labels) {
            float w = formSize + (form ? dp(3f) : 0f) + mTextPaint.measureText(label == null ? "" : label);
            width = vertical ? Math.max(width, w) : width + w + gap;
        }
        float height = vertical ? lineHeight * labels.size() : lineHeight;
        float x;
        switch (mLegend.getHorizontalAlignment()) {
            case RIGHT: x = getWidth() - dp(mLegend.getXOffset()) - width; break;
            case CENTER: x = (getWidth() - width) / 2f; break;
            default: x = dp(mLegend.getXOffset());
        }
        float y;
        switch (mLegend.getVerticalAlignment()) {
            case TOP: y = dp(mLegend.getYOffset()); break;
            case CENTER: y = (getHeight() - height) / 2f; break;
            default: y = getHeight() - dp(mLegend.getYOffset()) - height;
        }
        for (int i = 0; i < labels.size(); i++) {
            float baseline = y + mTextPaint.getTextSize();
            float cx = x;
            if (form) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setShader(null);
                mPaint.setColor(colors.get(i));
                canvas.drawRect(cx, baseline - formSize, cx + formSize, baseline, mPaint);
                cx += formSize + dp(3f);
            }
            mTextPaint.setColor(mLegend.getTextColor());
            String label = labels.get(i) == null ? "" : labels.get(i);
            canvas.drawText(label, cx, baseline, mTextPaint);
            if (vertical) y += lineHeight;
            else x = cx + mTextPaint.measureText(label) + gap;
        }
    }

    protected void drawMarkers(Canvas canvas) {
        if (mMarker == null || !mDrawMarkers || mIndicesToHighlight == null) return;
        for (Highlight h : mIndicesToHighlight) {
            Entry e = entryFor(h);
            float[] pos = getMarkerPosition(h);
            if (e == null || pos == null) continue;
            mMarker.refreshContent(e, h);
            mMarker.draw(canvas, pos[0], pos[1]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null || !mHighLightPerTapEnabled) return false;
        int action = event.getActionMasked();
        // Highlights on down and on move, and touching the highlighted entry again keeps it, where
        // a tap on it in the library clears it. No pan or zoom gestures are handled.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
            Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
            Highlight old = mIndicesToHighlight == null ? null : mIndicesToHighlight[0];
            if (h == null) {
                if (old != null) highlightValue(null, true);
            } else if (old == null || old.getX() != h.getX() || old.getDataSetIndex() != h.getDataSetIndex()) {
                highlightValue(h, true);
            }
            return true;
        }
        if (action == MotionEvent.ACTION_UP) performClick();
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}

// Stand-in for MPAndroidChart v3.1 (com.github.mikephil.charting), which no registry here serves:
// the base of charts on an x/y grid. It works out the axes' ranges from the
// data (or the ranges set on the axes), draws the grid, axis lines and labels,
// and maps values to pixels for the subclasses.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/**
 * Maps every data set with the y range worked out from the left axis alone, so entries meant for
 * the right axis are not scaled to it as they are in the library. The right axis only ever gets
 * its line here, with no labels or grid.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    protected YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected boolean mDrawGridBackground = false;
    /**
     * The drag, scale and pinch-zoom flags are only stored, since this stub has no panning or
     * zooming, unlike the library, which handles both through its touch listener.
     */
    protected boolean mDragEnabled = true;
    protected boolean mScaleXEnabled = true;
    protected boolean mScaleYEnabled = true;
    protected boolean mPinchZoomEnabled = false;
    protected boolean mAutoScaleMinMaxEnabled = false;
    protected int mMaxVisibleCount = 100;
    protected float mMinX, mMaxX, mMinY, mMaxY;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        mAutoScaleMinMaxEnabled = enabled;
    }

    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleCount = count;
    }

    /** Extra room left and right of the data, in x units (bars need half their width). */
    protected float xSpace() {
        return 0f;
    }

    protected void calcRanges() {
        mMinX = mData.getXMin() - xSpace();
        mMaxX = mData.getXMax() + xSpace();
        float min = mData.getYMin();
        float max = mData.getYMax();
        float range = Math.abs(max - min);
        if (range == 0f) {
            max += 1f;
            min -= 1f;
            range = 2f;
        }
        mMinY = mAxisLeft.isAxisMinCustom() ? mAxisLeft.getAxisMinimum() : min - range * mAxisLeft.getSpaceBottom() / 100f;
        mMaxY = mAxisLeft.isAxisMaxCustom() ? mAxisLeft.getAxisMaximum() : max + range * mAxisLeft.getSpaceTop() / 100f;
        if (mMaxY <= mMinY) mMaxY = mMinY + 1f;
    }

    protected float px(float x) {
        if (mMaxX == mMinX) return mContent.centerX();
        return mContent.left + (x - mMinX) / (mMaxX - mMinX) * mContent.width();
    }

    protected float py(float y) {
        return mContent.bottom - (y * mPhaseY - mMinY) / (mMaxY - mMinY) * mContent.height();
    }

    private float[] xLabelValues() {
        XAxis x = mXAxis;
        int count = x.getLabelCount();
        float min = mData.getXMin();
        float max = mData.getXMax();
        float[] values;
        if (x.isForceLabelsEnabled() || max == min) {
            values = new float[count];
            for (int i = 0; i < count; i++) values[i] = min + (max - min) * i / (count - 1);
            return values;
        }
        float step = (max - min) / (count - 1);
        if (x.isGranularityEnabled() && x.getGranularity() > 0f) {
            step = (float) Math.ceil(step / x.getGranularity()) * x.getGranularity();
        }
        int n = (int) Math.floor((max - min) / step) + 1;
        values = new float[n];
        for (int i = 0; i < n; i++) values[i] = min + step * i;
        return values;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isEmpty()) calcRanges();
        super.onDraw(canvas);
    }

    @Override
    protected void drawData(Canvas canvas) {
        mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
        float textHeight = mTextPaint.getTextSize();
        float left = dp(10f), right = dp(10f), top = dp(10f), bottom = dp(10f);
        int labelCount = mAxisLeft.getLabelCount();
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled()
                && mAxisLeft.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
            float widest = 0f;
            for (int i = 0; i < labelCount; i++) {
                float v = mMinY + (mMaxY - mMinY) * i / (labelCount - 1);
                widest = Math.max(widest, mTextPaint.measureText(mAxisLeft.getValueFormatter().getAxisLabel(v, mAxisLeft)));
            }
            left += widest + dp(mAxisLeft.getXOffset());
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) bottom += textHeight + dp(mXAxis.getYOffset());
            if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP) top += textHeight + dp(mXAxis.getYOffset());
        }
        mContent.set(mContent.left + left, mContent.top + top, mContent.right - right, mContent.bottom - bottom);

        mPaint.setShader(null);
        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mContent, mPaint);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        if (mAxisLeft.isEnabled()) {
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            mTextPaint.setColor(mAxisLeft.getTextColor());
            for (int i = 0; i < labelCount; i++) {
                // The y labels split the range evenly by the label count, while the library rounds
                // its interval to round numbers unless the count is forced.
                float v = mMinY + (mMaxY - mMinY) * i / (labelCount - 1);
                float y = mContent.bottom - mContent.height() * i / (labelCount - 1);
                if (mAxisLeft.isDrawGridLinesEnabled()) {
                    mPaint.setColor(mAxisLeft.getGridColor());
                    mPaint.setStrokeWidth(dp(1f));
                    canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
                }
                if (mAxisLeft.isDrawLabelsEnabled()) {
                    String label = mAxisLeft.getValueFormatter().getAxisLabel(v, mAxisLeft);
                    // The labels are drawn right-aligned to the left of the content even for
                    // INSIDE_CHART, unlike the library, which puts them inside the chart.
                    canvas.drawText(label, mContent.left - dp(mAxisLeft.getXOffset()), y + textHeight / 3f, mTextPaint);
                }
            }
            if (mAxisLeft.isDrawZeroLineEnabled() && mMinY < 0f && mMaxY > 0f) {
                mPaint.setColor(mAxisLeft.getZeroLineColor());
                canvas.drawLine(mContent.left, py(0f), mContent.right, py(0f), mPaint);
            }
            if (mAxisLeft.isDrawAxisLineEnabled()) {
                mPaint.setColor(mAxisLeft.getAxisLineColor());
                mPaint.setStrokeWidth(dp(mAxisLeft.getAxisLineWidth()));
                canvas.drawLine(mContent.left, mContent.top, mContent.left, mContent.bottom, mPaint);
            }
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawAxisLineEnabled()) {
            mPaint.setColor(mAxisRight.getAxisLineColor());
            mPaint.setStrokeWidth(dp(mAxisRight.getAxisLineWidth()));
            canvas.drawLine(mContent.right, mContent.top, mContent.right, mContent.bottom, mPaint);
        }
        if (mXAxis.isEnabled()) {
            // Any position other than TOP, BOTH_SIDED and the inside ones included, draws at the
            // bottom, and only BOTTOM or TOP reserve room. The library draws BOTH_SIDED on both
            // edges.
            boolean atBottom = mXAxis.getPosition() != XAxis.XAxisPosition.TOP;
            float lineY = atBottom ? mContent.bottom : mContent.top;
            float[] values = xLabelValues();
            mTextPaint.setColor(mXAxis.getTextColor());
            for (int i = 0; i < values.length; i++) {
                float x = px(values[i]);
                if (mXAxis.isDrawGridLinesEnabled()) {
                    mPaint.setColor(mXAxis.getGridColor());
                    mPaint.setStrokeWidth(dp(1f));
                    canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
                }
                if (mXAxis.isDrawLabelsEnabled()) {
                    String label = mXAxis.getValueFormatter().getAxisLabel(values[i], mXAxis);
                    Paint.Align align = Paint.Align.CENTER;
                    // the first and last labels of a forced count sit at the ends, so keep them inside
                    if (mXAxis.isForceLabelsEnabled() || mXAxis.isAvoidFirstLastClippingEnabled()) {
                        if (i == 0 && values.length > 1) align = Paint.Align.LEFT;
                        else if (i == values.length - 1 && values.length > 1) align = Paint.Align.RIGHT;
                    }
                    mTextPaint.setTextAlign(align);
                    float ty = atBottom ? lineY + dp(mXAxis.getYOffset()) + textHeight : lineY - dp(mXAxis.getYOffset());
                    canvas.drawText(label, x, ty, mTextPaint);
                }
            }
            if (mXAxis.isDrawAxisLineEnabled()) {
                mPaint.setColor(mXAxis.getAxisLineColor());
                mPaint.setStrokeWidth(dp(mXAxis.getAxisLineWidth()));
                canvas.drawLine(mContent.left, lineY, mContent.right, lineY, mPaint);
            }
        }
        int save = canvas.save();
        canvas.clipRect(mContent.left - dp(4f), mContent.top - dp(4f), mContent.right + dp(4f), mContent.bottom);
        drawSeries(canvas);
        canvas.restoreToCount(save);
    }

    /** Draws the data sets inside the content rectangle. */
    protected abstract void drawSeries(Canvas canvas);

    protected boolean valuesShown() {
        // This compares with the bare maximum, while the library scales the maximum by the current
        // zoom.
        return mData.getEntryCount() < mMaxVisibleCount;
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        // Every touch takes the entry nearest by x however far away it lies, whereas the library
        // ignores a touch beyond its maximum highlight distance.
        Highlight best = null;
        float bestDx = Float.MAX_VALUE, bestDy = Float.MAX_VALUE;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(s);
            if (!set.isHighlightEnabled()) continue;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float dx = Math.abs(px(e.getX()) - x);
                float dy = Math.abs(py(e.getY()) - y);
                if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
                    bestDx = dx;
                    bestDy = dy;
                    best = new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
        return best;
    }

    @Override
    protected float[] getMarkerPosition(Highlight high) {
        return new float[]{px(high.getX()), py(high.getY())};
    }
}

// Stand-in for MPAndroidChart v3.1 (com.github.mikephil.charting), which no registry here serves:
// a bar chart: each entry drawn as a bar (a gradient when the data set has
// one), its value above or inside it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.model.GradientColor;

public class BarChart extends BarLineChartBase<BarData> {
    private boolean mDrawBarShadow = false;
    private boolean mDrawValueAboveBar = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BarData getBarData() {
        return mData;
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    @Override
    protected float xSpace() {
        return mData.getBarWidth() / 2f;
    }

    @Override
    protected void calcRanges() {
        super.calcRanges();
        // bars grow from zero
        if (!mAxisLeft.isAxisMinCustom() && mMinY > 0f) mMinY = 0f;
    }

    @Override
    protected void drawSeries(Canvas canvas) {
        float half = mData.getBarWidth() / 2f;
        for (IBarDataSet set : mData.getDataSets()) {
            GradientColor gradient = set.getGradientColor();
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float left = px(e.getX() - half), right = px(e.getX() + half);
                float top = py(Math.max(e.getY(), 0f)), bottom = py(Math.min(e.getY(), 0f));
                mPaint.setStyle(Paint.Style.FILL);
                if (mDrawBarShadow) {
                    mPaint.setShader(null);
                    // The shadow is a fixed translucent black here, where MPAndroidChart paints it
                    // with the data set's bar shadow color.
                    mPaint.setColor(0x1A000000);
                    canvas.drawRect(left, mContent.top, right, mContent.bottom, mPaint);
                }
                if (gradient != null) {
                    mPaint.setShader(new LinearGradient(left, top, left, bottom,
                            gradient.getStartColor(), gradient.getEndColor(), Shader.TileMode.MIRROR));
                } else {
                    mPaint.setShader(null);
                    mPaint.setColor(set.getColor(i));
                }
                canvas.drawRect(left, top, right, bottom, mPaint);
                mPaint.setShader(null);
                if (set.isDrawValuesEnabled() && valuesShown()) {
                    mTextPaint.setTextAlign(Paint.Align.CENTER);
                    mTextPaint.setColor(set.getValueTextColor());
                    mTextPaint.setTextSize(dp(set.getValueTextSize()));
                    // A negative bar's label is placed from its top edge, the zero line, where
                    // MPAndroidChart places it past the bar's far end.
                    float y = mDrawValueAboveBar ? top - dp(4f) : top + mTextPaint.getTextSize() + dp(2f);
                    canvas.drawText(set.getValueFormatter().getBarLabel(e), (left + right) / 2f, y, mTextPaint);
                }
            }
        }
    }
}

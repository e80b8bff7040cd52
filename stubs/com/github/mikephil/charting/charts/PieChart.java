// Stand-in for MPAndroidChart v3.1 (com.github.mikephil.charting), which no registry here serves:
// a pie chart: slices (with their gradient colours), the hole and the
// transparent circle, values and entry labels, a picked slice pushed out.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.model.GradientColor;

import java.util.List;

/**
 * Draws the slices from mRotationAngle, then the hole and the translucent ring, then the values
 * and labels. Centre text and rounded slices exist only as flags: neither is ever drawn, unlike in
 * the library.
 */
public class PieChart extends PieRadarChartBase<PieData> {
    private boolean mUsePercentValues = false;
    private boolean mDrawHole = true;
    private boolean mDrawSlicesUnderHole = false;
    private boolean mDrawCenterText = true;
    private boolean mDrawEntryLabels = true;
    private boolean mDrawRoundedSlices = false;
    private int mHoleColor = Color.WHITE;
    private int mTransparentCircleColor = Color.WHITE;
    private int mTransparentCircleAlpha = 100;
    private float mHoleRadiusPercent = 50f;
    private float mTransparentCircleRadiusPercent = 55f;
    private int mEntryLabelColor = Color.WHITE;
    private float mEntryLabelTextSize = 13f;
    private final RectF mCircleBox = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return mUsePercentValues;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public boolean isDrawHoleEnabled() {
        return mDrawHole;
    }

    public void setDrawSlicesUnderHole(boolean enable) {
        mDrawSlicesUnderHole = enable;
    }

    public boolean isDrawSlicesUnderHoleEnabled() {
        return mDrawSlicesUnderHole;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    public void setDrawRoundedSlices(boolean enabled) {
        mDrawRoundedSlices = enabled;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    public void setTransparentCircleColor(int color) {
        mTransparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        mTransparentCircleAlpha = alpha;
    }

    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadiusPercent = percent;
    }

    public void setEntryLabelColor(int color) {
        mEntryLabelColor = color;
    }

    public void setEntryLabelTextSize(float size) {
        mEntryLabelTextSize = size;
    }

    private IPieDataSet set() {
        return mData.getDataSet();
    }

    @Override
    protected void collectLegend(List<String> labels, List<Integer> colors) {
        IPieDataSet set = set();
        for (int i = 0; i < set.getEntryCount(); i++) {
            labels.add(set.getEntryForIndex(i).getLabel());
            GradientColor g = set.getGradientColor(i);
            colors.add(g != null ? g.getStartColor() : set.getColor(i));
        }
    }

    private float radius() {
        return Math.max(0f, Math.min(mContent.width(), mContent.height()) / 2f - dp(set().getSelectionShift()));
    }

    private boolean isHighlighted(int index) {
        if (mIndicesToHighlight == null) return false;
        for (Highlight h : mIndicesToHighlight) if ((int) h.getX() == index) return true;
        return false;
    }

    @Override
    protected void drawData(Canvas canvas) {
        IPieDataSet set = set();
        float cx = mContent.centerX(), cy = mContent.centerY(), r = radius();
        float sum = mData.getYValueSum();
        if (sum <= 0f) return;
        float holeR = mDrawHole ? r * mHoleRadiusPercent / 100f : 0f;
        float space = dp(set.getSliceSpace());
        float angle = mRotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = set.getEntryForIndex(i).getY() / sum * 360f * mPhaseY;
            float mid = (float) Math.toRadians(angle + sweep / 2f);
            float shift = isHighlighted(i) ? dp(set.getSelectionShift()) : 0f;
            float ox = cx + (float) Math.cos(mid) * shift, oy = cy + (float) Math.sin(mid) * shift;
            mCircleBox.set(ox - r, oy - r, ox + r, oy + r);
            GradientColor g = set.getGradientColor(i);
            mPaint.setStyle(Paint.Style.FILL);
            if (g != null) {
                mPaint.setShader(new LinearGradient(ox, oy - r, ox, oy + r, g.getStartColor(), g.getEndColor(), Shader.TileMode.CLAMP));
            } else {
                mPaint.setShader(null);
                mPaint.setColor(set.getColor(i));
            }
            Path p = new Path();
            float gap = sweep > 0f && space > 0f ? (float) Math.toDegrees(space / r) : 0f;
            float s0 = angle + gap / 2f, s = Math.max(0f, sweep - gap);
            if (holeR > 0f && !mDrawSlicesUnderHole) {
                p.arcTo(mCircleBox, s0, s);
                p.arcTo(new RectF(ox - holeR, oy - holeR, ox + holeR, oy + holeR), s0 + s, -s);
            } else {
                p.moveTo(ox, oy);
                p.arcTo(mCircleBox, s0, s);
            }
            p.close();
            canvas.drawPath(p, mPaint);
            angle += sweep;
        }
        mPaint.setShader(null);
        if (mDrawHole) {
            if (mTransparentCircleAlpha > 0 && mTransparentCircleRadiusPercent > mHoleRadiusPercent) {
                mPaint.setColor(mTransparentCircleColor);
                mPaint.setAlpha(mTransparentCircleAlpha);
                canvas.drawCircle(cx, cy, r * mTransparentCircleRadiusPercent / 100f, mPaint);
            }
            mPaint.setColor(mHoleColor);
            canvas.drawCircle(cx, cy, holeR, mPaint);
        }
        // values and labels halfway along each slice's ring
        angle = mRotationAngle;
        float textR = holeR > 0f ? (r + holeR) / 2f : r * 0.7f;
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = e.getY() / sum * 360f * mPhaseY;
            float mid = (float) Math.toRadians(angle + sweep / 2f);
            float x = cx + (float) Math.cos(mid) * textR, y = cy + (float) Math.sin(mid) * textR;
            if (set.isDrawValuesEnabled()) {
                float value = mUsePercentValues ? e.getY() / sum * 100f : e.getY();
                mTextPaint.setColor(set.getValueTextColor());
                mTextPaint.setTextSize(dp(set.getValueTextSize()));
                canvas.drawText(set.getValueFormatter().getPieLabel(value, e), x, y, mTextPaint);
                y += mTextPaint.getTextSize();
            }
            if (mDrawEntryLabels && e.getLabel() != null) {
                mTextPaint.setColor(mEntryLabelColor);
                mTextPaint.setTextSize(dp(mEntryLabelTextSize));
                canvas.drawText(e.getLabel(), x, y, mTextPaint);
            }
            angle += sweep;
        }
    }

    @Override
    protected Entry entryFor(Highlight h) {
        int index = (int) h.getX();
        IPieDataSet set = mData == null ? null : set();
        return set == null || index < 0 || index >= set.getEntryCount() ? null : set.getEntryForIndex(index);
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        float dx = x - mContent.centerX(), dy = y - mContent.centerY();
        if (Math.hypot(dx, dy) > radius()) return null;
        float touch = (float) Math.toDegrees(Math.atan2(dy, dx));
        float a = ((touch - mRotationAngle) % 360f + 360f) % 360f;
        IPieDataSet set = set();
        float sum = mData.getYValueSum(), acc = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            acc += set.getEntryForIndex(i).getY() / sum * 360f;
            if (a <= acc) return new Highlight(i, set.getEntryForIndex(i).getY(), 0);
        }
        return null;
    }

    @Override
    protected float[] getMarkerPosition(Highlight high) {
        IPieDataSet set = set();
        float sum = mData.getYValueSum(), angle = mRotationAngle;
        for (int i = 0; i < (int) high.getX(); i++) angle += set.getEntryForIndex(i).getY() / sum * 360f;
        float mid = (float) Math.toRadians(angle + set.getEntryForIndex((int) high.getX()).getY() / sum * 180f);
        float r = radius() * 0.75f;
        return new float[]{mContent.centerX() + (float) Math.cos(mid) * r, mContent.centerY() + (float) Math.sin(mid) * r};
    }
}

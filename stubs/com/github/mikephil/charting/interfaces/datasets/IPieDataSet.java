// Stand-in for MPAndroidChart v3.1 (com.github.mikephil.charting), which no registry here serves:
// what a pie chart reads from a pie data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.model.GradientColor;

public interface IPieDataSet extends IDataSet<PieEntry> {
    float getSliceSpace();

    float getSelectionShift();

    GradientColor getGradientColor(int index);
}

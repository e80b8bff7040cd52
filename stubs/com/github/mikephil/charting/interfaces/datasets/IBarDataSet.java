// Stand-in for MPAndroidChart v3.1 (com.github.mikephil.charting), which no registry here serves:
// what a bar chart reads from a bar data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.model.GradientColor;

public interface IBarDataSet extends IDataSet<BarEntry> {
    GradientColor getGradientColor();
}

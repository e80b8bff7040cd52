// Stand-in for MPAndroidChart v3.1 (com.github.mikephil.charting), which no registry here serves:
// told when a touch picks an entry or picks none.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {
    void onValueSelected(Entry e, Highlight h);

    void onNothingSelected();
}

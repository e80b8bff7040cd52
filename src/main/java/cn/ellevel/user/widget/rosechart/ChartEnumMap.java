/*
 * Fills two int tables during class initialization, one for LabelPosition and one for Orientation,
 * each sized by its enum's values().length so every ordinal is a valid index.
 */
package cn.ellevel.user.widget.rosechart;

import cn.ellevel.user.widget.rosechart.shape.ChartEnums;

/**
 * Maps label position and orientation ordinals to switch case indices.
 */
public final class ChartEnumMap {
    public static final int[] labelPositionMap = new int[ChartEnums.LabelPosition.values().length];
    public static final int[] orientationMap;

    static {
        labelPositionMap[ChartEnums.LabelPosition.INSIDE.ordinal()] = 1;
        labelPositionMap[ChartEnums.LabelPosition.OUTSIDE.ordinal()] = 2;
        labelPositionMap[ChartEnums.LabelPosition.HIDE.ordinal()] = 3;
        labelPositionMap[ChartEnums.LabelPosition.BROKENLINE.ordinal()] = 4;
        // A blank final field, so it must be allocated here before its entries are written;
        // unlisted constants stay 0.
        orientationMap = new int[ChartEnums.Orientation.values().length];
        orientationMap[ChartEnums.Orientation.HORIZONTAL.ordinal()] = 1;
        orientationMap[ChartEnums.Orientation.VERTICAL.ordinal()] = 2;
    }
}

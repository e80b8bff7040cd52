/*
 * Builds three int tables during class initialization, for Direction, FillMode and LineStyle, each
 * with one slot per constant of its enum and indexed by ordinal; listed constants are numbered
 * from 1 upward in listing order.
 */
package cn.ellevel.user.widget.rosechart.chart;

import cn.ellevel.user.widget.rosechart.shape.ChartEnums;

/**
 * Maps direction, fill mode and line style ordinals to switch case indices.
 */
public final class StyleEnumMap {
    public static final int[] directionMap = new int[ChartEnums.Direction.values().length];
    public static final int[] fillModeMap;
    public static final int[] lineStyleMap;

    static {
        directionMap[ChartEnums.Direction.UP.ordinal()] = 1;
        directionMap[ChartEnums.Direction.DOWN.ordinal()] = 2;
        directionMap[ChartEnums.Direction.LEFT.ordinal()] = 3;
        directionMap[ChartEnums.Direction.RIGHT.ordinal()] = 4;
        // Entries left unset, such as any FillMode constant other than OUTLINE and FILL, read the
        // default 0.
        fillModeMap = new int[ChartEnums.FillMode.values().length];
        fillModeMap[ChartEnums.FillMode.OUTLINE.ordinal()] = 1;
        fillModeMap[ChartEnums.FillMode.FILL.ordinal()] = 2;
        lineStyleMap = new int[ChartEnums.LineStyle.values().length];
        lineStyleMap[ChartEnums.LineStyle.SOLID.ordinal()] = 1;
        lineStyleMap[ChartEnums.LineStyle.DOT.ordinal()] = 2;
        lineStyleMap[ChartEnums.LineStyle.DASH.ordinal()] = 3;
    }
}

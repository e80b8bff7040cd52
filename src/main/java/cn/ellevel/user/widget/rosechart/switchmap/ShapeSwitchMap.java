/*
 * Builds ordinal-indexed int code tables for LineStyle and BoxShape, with two separate tables for
 * BoxShape, all filled once when the class loads.
 */
package cn.ellevel.user.widget.rosechart.switchmap;

import cn.ellevel.user.widget.rosechart.shape.BoxShape;
import cn.ellevel.user.widget.rosechart.shape.LineStyle;

public final class ShapeSwitchMap {
    public static final int[] lineStyleMap = new int[LineStyle.values().length];
    public static final int[] boxShapeMap = new int[BoxShape.values().length];
    public static final int[] boxShapeAltMap = new int[BoxShape.values().length];

    static {
        lineStyleMap[LineStyle.SOLID.ordinal()] = 1;
        lineStyleMap[LineStyle.DOT.ordinal()] = 2;
        lineStyleMap[LineStyle.DASH.ordinal()] = 3;
        boxShapeMap[BoxShape.RECT.ordinal()] = 1;
        boxShapeMap[BoxShape.ROUNDRECT.ordinal()] = 2;
        // boxShapeAltMap holds the same codes as boxShapeMap but is a distinct array, so writing
        // to one leaves the other unchanged.
        boxShapeAltMap[BoxShape.RECT.ordinal()] = 1;
        boxShapeAltMap[BoxShape.ROUNDRECT.ordinal()] = 2;
    }
}

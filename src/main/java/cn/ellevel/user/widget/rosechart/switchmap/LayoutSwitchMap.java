/*
 * Holds three ordinal-indexed lookup tables that turn Orientation, HAlign and VAlign constants
 * into int codes. The static block fills all three once, when the class loads.
 */
package cn.ellevel.user.widget.rosechart.switchmap;

import cn.ellevel.user.widget.rosechart.shape.HAlign;
import cn.ellevel.user.widget.rosechart.shape.Orientation;
import cn.ellevel.user.widget.rosechart.shape.VAlign;

public final class LayoutSwitchMap {
    public static final int[] orientationMap = new int[Orientation.values().length];
    public static final int[] hAlignMap = new int[HAlign.values().length];
    public static final int[] vAlignMap = new int[VAlign.values().length];

    static {
        // Codes start at 1, so a lookup that returns 0 means the constant has no assignment below.
        orientationMap[Orientation.ROW.ordinal()] = 1;
        orientationMap[Orientation.COLUMN.ordinal()] = 2;
        // These HAlign and VAlign tables carry the same codes as those in AlignSwitchMap but are
        // separate arrays.
        hAlignMap[HAlign.LEFT.ordinal()] = 1;
        hAlignMap[HAlign.CENTER.ordinal()] = 2;
        hAlignMap[HAlign.RIGHT.ordinal()] = 3;
        vAlignMap[VAlign.TOP.ordinal()] = 1;
        vAlignMap[VAlign.MIDDLE.ordinal()] = 2;
        vAlignMap[VAlign.BOTTOM.ordinal()] = 3;
    }
}

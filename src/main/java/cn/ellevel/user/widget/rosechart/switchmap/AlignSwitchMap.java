/*
 * Turns VAlign and HAlign constants into small fixed int codes so other code can switch on ints.
 * Each array is indexed by a constant's ordinal and filled once by the static block when the class
 * loads.
 */
package cn.ellevel.user.widget.rosechart.switchmap;

import cn.ellevel.user.widget.rosechart.shape.HAlign;
import cn.ellevel.user.widget.rosechart.shape.VAlign;

public final class AlignSwitchMap {
    public static final int[] vAlignMap = new int[VAlign.values().length];
    public static final int[] hAlignMap = new int[HAlign.values().length];

    static {
        // Codes run 1 to 3 in top-to-bottom and left-to-right order; any constant with no
        // assignment here reads as 0, the array default.
        vAlignMap[VAlign.TOP.ordinal()] = 1;
        vAlignMap[VAlign.MIDDLE.ordinal()] = 2;
        vAlignMap[VAlign.BOTTOM.ordinal()] = 3;
        hAlignMap[HAlign.LEFT.ordinal()] = 1;
        hAlignMap[HAlign.CENTER.ordinal()] = 2;
        hAlignMap[HAlign.RIGHT.ordinal()] = 3;
    }
}

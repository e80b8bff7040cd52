/*
 * Gives each CapShape constant, looked up by its ordinal, an int case code from 1 to 3; a constant
 * not assigned below reads as 0.
 */
package cn.ellevel.user.widget.rosechart.switchmap;

import cn.ellevel.user.widget.rosechart.shape.CapShape;

public final class CapSwitchMap {
    public static final int[] capShapeMap = new int[CapShape.values().length];

    static {
        capShapeMap[CapShape.CAPRECT.ordinal()] = 1;
        capShapeMap[CapShape.CAPROUNDRECT.ordinal()] = 2;
        capShapeMap[CapShape.ROUNDRECT.ordinal()] = 3;
    }
}

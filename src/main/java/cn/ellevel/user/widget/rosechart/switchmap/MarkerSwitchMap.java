/*
 * Maps each MarkerType constant, by its ordinal, to an int case code so marker drawing can switch
 * on ints.
 */
package cn.ellevel.user.widget.rosechart.switchmap;

import cn.ellevel.user.widget.rosechart.shape.MarkerType;

public final class MarkerSwitchMap {
    public static final int[] markerTypeMap = new int[MarkerType.values().length];

    static {
        // Codes follow the order of the assignments, 1 for DOT up to 9 for HIDE;
        // markerTypeMap[type.ordinal()] gives 0 for any other constant.
        markerTypeMap[MarkerType.DOT.ordinal()] = 1;
        markerTypeMap[MarkerType.RING.ordinal()] = 2;
        markerTypeMap[MarkerType.RING2.ordinal()] = 3;
        markerTypeMap[MarkerType.TRIANGLE.ordinal()] = 4;
        markerTypeMap[MarkerType.PRISMATIC.ordinal()] = 5;
        markerTypeMap[MarkerType.RECT.ordinal()] = 6;
        markerTypeMap[MarkerType.X.ordinal()] = 7;
        markerTypeMap[MarkerType.CROSS.ordinal()] = 8;
        markerTypeMap[MarkerType.HIDE.ordinal()] = 9;
    }
}

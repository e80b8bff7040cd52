/*
 * Maps each LabelScope constant, by ordinal, to an int case code from 1 to 4 for use in int
 * switches; unassigned constants read as 0, the array default.
 */
package cn.ellevel.user.widget.rosechart.switchmap;

import cn.ellevel.user.widget.rosechart.shape.LabelScope;

public final class LabelScopeSwitchMap {
    public static final int[] labelScopeMap = new int[LabelScope.values().length];

    static {
        labelScopeMap[LabelScope.NONE.ordinal()] = 1;
        labelScopeMap[LabelScope.BEGIN.ordinal()] = 2;
        labelScopeMap[LabelScope.END.ordinal()] = 3;
        labelScopeMap[LabelScope.ALL.ordinal()] = 4;
    }
}

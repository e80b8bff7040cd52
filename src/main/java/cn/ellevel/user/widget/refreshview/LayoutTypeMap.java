/*
 * One int slot per LayoutManagerType constant, indexed by ordinal; class initialization sets
 * LINEAR, GRID and STAGGERED_GRID to 1, 2 and 3, and any other constant reads 0.
 */
package cn.ellevel.user.widget.refreshview;

/**
 * Maps layout manager type ordinals to switch case indices.
 */
public final class LayoutTypeMap {
    public static final int[] layoutManagerTypeMap = new int[RecyclerViewUtil.LayoutManagerType.values().length];

    static {
        layoutManagerTypeMap[RecyclerViewUtil.LayoutManagerType.LINEAR.ordinal()] = 1;
        layoutManagerTypeMap[RecyclerViewUtil.LayoutManagerType.GRID.ordinal()] = 2;
        layoutManagerTypeMap[RecyclerViewUtil.LayoutManagerType.STAGGERED_GRID.ordinal()] = 3;
    }
}

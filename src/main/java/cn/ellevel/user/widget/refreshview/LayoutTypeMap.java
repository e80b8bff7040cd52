package cn.ellevel.user.widget.refreshview;

/**
 * Maps layout manager type ordinals to switch case indices.
 */
public final class LayoutTypeMap {
    /**
     * Indexed by ordinal. LINEAR, GRID and STAGGERED_GRID get 1 to 3, and any other
     * LayoutManagerType constant reads 0.
     */
    public static final int[] $SwitchMap$cn$ellevel$user$widget$refreshview$RecyclerViewUtil$LayoutManagerType = new int[RecyclerViewUtil.LayoutManagerType.values().length];

    static {
        $SwitchMap$cn$ellevel$user$widget$refreshview$RecyclerViewUtil$LayoutManagerType[RecyclerViewUtil.LayoutManagerType.LINEAR.ordinal()] = 1;
        $SwitchMap$cn$ellevel$user$widget$refreshview$RecyclerViewUtil$LayoutManagerType[RecyclerViewUtil.LayoutManagerType.GRID.ordinal()] = 2;
        $SwitchMap$cn$ellevel$user$widget$refreshview$RecyclerViewUtil$LayoutManagerType[RecyclerViewUtil.LayoutManagerType.STAGGERED_GRID.ordinal()] = 3;
    }
}

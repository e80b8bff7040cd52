/*
 * One int slot per HatchStyle constant, indexed by ordinal; class initialization numbers Cross,
 * BackwardDiagonal, Vertical and Horizontal 1 to 4, and any other constant reads 0.
 */
package cn.ellevel.user.widget.rosechart.shape;

/**
 * Maps hatch style ordinals to switch case indices.
 */
public final class HatchStyleMap {
    public static final int[] hatchStyleMap = new int[ChartEnums.HatchStyle.values().length];

    static {
        hatchStyleMap[ChartEnums.HatchStyle.Cross.ordinal()] = 1;
        hatchStyleMap[ChartEnums.HatchStyle.BackwardDiagonal.ordinal()] = 2;
        hatchStyleMap[ChartEnums.HatchStyle.Vertical.ordinal()] = 3;
        hatchStyleMap[ChartEnums.HatchStyle.Horizontal.ordinal()] = 4;
    }
}

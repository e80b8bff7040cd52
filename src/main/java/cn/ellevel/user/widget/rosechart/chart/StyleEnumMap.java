package cn.ellevel.user.widget.rosechart.chart;

import cn.ellevel.user.widget.rosechart.shape.ChartEnums;

/**
 * Maps direction, fill mode and line style ordinals to switch case indices.
 */
public final class StyleEnumMap {
    /**
     * There are three tables, one per enum. Indices restart at 1 in each, so a value means
     * something only against its own table.
     */
    public static final int[] $SwitchMap$cn$ellevel$user$widget$rosechart$shape$ChartEnums$Direction = new int[ChartEnums.Direction.values().length];
    public static final int[] $SwitchMap$cn$ellevel$user$widget$rosechart$shape$ChartEnums$FillMode;
    public static final int[] $SwitchMap$cn$ellevel$user$widget$rosechart$shape$ChartEnums$LineStyle;

    static {
        $SwitchMap$cn$ellevel$user$widget$rosechart$shape$ChartEnums$Direction[ChartEnums.Direction.UP.ordinal()] = 1;
        $SwitchMap$cn$ellevel$user$widget$rosechart$shape$ChartEnums$Direction[ChartEnums.Direction.DOWN.ordinal()] = 2;
        $SwitchMap$cn$ellevel$user$widget$rosechart$shape$ChartEnums$Direction[ChartEnums.Direction.LEFT.ordinal()] = 3;
        $SwitchMap$cn$ellevel$user$widget$rosechart$shape$ChartEnums$Direction[ChartEnums.Direction.RIGHT.ordinal()] = 4;
        // Each table must be sized from its own enum's values(). An ordinal beyond the array
        // length throws ArrayIndexOutOfBoundsException.
        $SwitchMap$cn$ellevel$user$widget$rosechart$shape$ChartEnums$FillMode = new int[ChartEnums.FillMode.values().length];
        $SwitchMap$cn$ellevel$user$widget$rosechart$shape$ChartEnums$FillMode[ChartEnums.FillMode.OUTLINE.ordinal()] = 1;
        $SwitchMap$cn$ellevel$user$widget$rosechart$shape$ChartEnums$FillMode[ChartEnums.FillMode.FILL.ordinal()] = 2;
        // LineStyle constants without an entry here read 0.
        $SwitchMap$cn$ellevel$user$widget$rosechart$shape$ChartEnums$LineStyle = new int[ChartEnums.LineStyle.values().length];
        $SwitchMap$cn$ellevel$user$widget$rosechart$shape$ChartEnums$LineStyle[ChartEnums.LineStyle.SOLID.ordinal()] = 1;
        $SwitchMap$cn$ellevel$user$widget$rosechart$shape$ChartEnums$LineStyle[ChartEnums.LineStyle.DOT.ordinal()] = 2;
        $SwitchMap$cn$ellevel$user$widget$rosechart$shape$ChartEnums$LineStyle[ChartEnums.LineStyle.DASH.ordinal()] = 3;
    }
}

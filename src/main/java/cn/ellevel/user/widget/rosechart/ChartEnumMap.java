package cn.ellevel.user.widget.rosechart;

import cn.ellevel.user.widget.rosechart.shape.ChartEnums;

/**
 * Maps label position and orientation ordinals to switch case indices.
 */
public final class ChartEnumMap {
    /**
     * The two tables are independent and each is indexed by its own enum's ordinal. The same value
     * means different things in each.
     */
    public static final int[] $SwitchMap$cn$ellevel$user$widget$rosechart$shape$ChartEnums$LabelPosition = new int[ChartEnums.LabelPosition.values().length];
    public static final int[] $SwitchMap$cn$ellevel$user$widget$rosechart$shape$ChartEnums$Orientation;

    static {
        $SwitchMap$cn$ellevel$user$widget$rosechart$shape$ChartEnums$LabelPosition[ChartEnums.LabelPosition.INSIDE.ordinal()] = 1;
        $SwitchMap$cn$ellevel$user$widget$rosechart$shape$ChartEnums$LabelPosition[ChartEnums.LabelPosition.OUTSIDE.ordinal()] = 2;
        $SwitchMap$cn$ellevel$user$widget$rosechart$shape$ChartEnums$LabelPosition[ChartEnums.LabelPosition.HIDE.ordinal()] = 3;
        $SwitchMap$cn$ellevel$user$widget$rosechart$shape$ChartEnums$LabelPosition[ChartEnums.LabelPosition.BROKENLINE.ordinal()] = 4;
        // Sized from Orientation, not LabelPosition. An array sized from the other enum could
        // leave an Orientation ordinal out of range.
        $SwitchMap$cn$ellevel$user$widget$rosechart$shape$ChartEnums$Orientation = new int[ChartEnums.Orientation.values().length];
        $SwitchMap$cn$ellevel$user$widget$rosechart$shape$ChartEnums$Orientation[ChartEnums.Orientation.HORIZONTAL.ordinal()] = 1;
        $SwitchMap$cn$ellevel$user$widget$rosechart$shape$ChartEnums$Orientation[ChartEnums.Orientation.VERTICAL.ordinal()] = 2;
    }
}

package cn.ellevel.user.widget.rosechart.shape;

/**
 * Maps paint style and shape type ordinals to switch case indices.
 */
public final class ShapeEnumMap {
    /**
     * There are four tables, each indexed by its own enum's ordinal. Unlisted constants read 0.
     */
    public static final int[] $SwitchMap$cn$ellevel$user$widget$rosechart$shape$ChartEnums$PaintStyle = new int[ChartEnums.PaintStyle.values().length];
    public static final int[] $SwitchMap$cn$ellevel$user$widget$rosechart$shape$ChartEnums$ShapeType;
    public static final int[] $SwitchMap$cn$ellevel$user$widget$rosechart$shape$ChartEnums$ShapeType$;
    public static final int[] $SwitchMap$cn$ellevel$user$widget$rosechart$shape$ChartEnums$ShapeType$$;

    static {
        $SwitchMap$cn$ellevel$user$widget$rosechart$shape$ChartEnums$PaintStyle[ChartEnums.PaintStyle.FILL.ordinal()] = 1;
        $SwitchMap$cn$ellevel$user$widget$rosechart$shape$ChartEnums$PaintStyle[ChartEnums.PaintStyle.STROKE.ordinal()] = 2;
        // Only the eight listed shape types get indices. CAPRECT, CAPROUNDRECT and ROUNDRECT read
        // 0 in this table.
        $SwitchMap$cn$ellevel$user$widget$rosechart$shape$ChartEnums$ShapeType = new int[ChartEnums.ShapeType.values().length];
        $SwitchMap$cn$ellevel$user$widget$rosechart$shape$ChartEnums$ShapeType[ChartEnums.ShapeType.RECT.ordinal()] = 1;
        $SwitchMap$cn$ellevel$user$widget$rosechart$shape$ChartEnums$ShapeType[ChartEnums.ShapeType.CIRCLE.ordinal()] = 2;
        $SwitchMap$cn$ellevel$user$widget$rosechart$shape$ChartEnums$ShapeType[ChartEnums.ShapeType.VLINE.ordinal()] = 3;
        $SwitchMap$cn$ellevel$user$widget$rosechart$shape$ChartEnums$ShapeType[ChartEnums.ShapeType.HLINE.ordinal()] = 4;
        $SwitchMap$cn$ellevel$user$widget$rosechart$shape$ChartEnums$ShapeType[ChartEnums.ShapeType.TOBOTTOM.ordinal()] = 5;
        $SwitchMap$cn$ellevel$user$widget$rosechart$shape$ChartEnums$ShapeType[ChartEnums.ShapeType.TOTOP.ordinal()] = 6;
        $SwitchMap$cn$ellevel$user$widget$rosechart$shape$ChartEnums$ShapeType[ChartEnums.ShapeType.TOLEFT.ordinal()] = 7;
        $SwitchMap$cn$ellevel$user$widget$rosechart$shape$ChartEnums$ShapeType[ChartEnums.ShapeType.TORIGHT.ordinal()] = 8;
        // This table covers a different subset of ShapeType. Only the three rectangle variants get
        // 1 to 3, and the eight types above read 0 here.
        $SwitchMap$cn$ellevel$user$widget$rosechart$shape$ChartEnums$ShapeType$ = new int[ChartEnums.ShapeType.values().length];
        $SwitchMap$cn$ellevel$user$widget$rosechart$shape$ChartEnums$ShapeType$[ChartEnums.ShapeType.CAPRECT.ordinal()] = 1;
        $SwitchMap$cn$ellevel$user$widget$rosechart$shape$ChartEnums$ShapeType$[ChartEnums.ShapeType.CAPROUNDRECT.ordinal()] = 2;
        $SwitchMap$cn$ellevel$user$widget$rosechart$shape$ChartEnums$ShapeType$[ChartEnums.ShapeType.ROUNDRECT.ordinal()] = 3;
        // This table has the same contents as the previous one, but the two arrays are separate.
        // Changing one does not change the other.
        $SwitchMap$cn$ellevel$user$widget$rosechart$shape$ChartEnums$ShapeType$$ = new int[ChartEnums.ShapeType.values().length];
        $SwitchMap$cn$ellevel$user$widget$rosechart$shape$ChartEnums$ShapeType$$[ChartEnums.ShapeType.CAPRECT.ordinal()] = 1;
        $SwitchMap$cn$ellevel$user$widget$rosechart$shape$ChartEnums$ShapeType$$[ChartEnums.ShapeType.CAPROUNDRECT.ordinal()] = 2;
        $SwitchMap$cn$ellevel$user$widget$rosechart$shape$ChartEnums$ShapeType$$[ChartEnums.ShapeType.ROUNDRECT.ordinal()] = 3;
    }
}

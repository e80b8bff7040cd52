/*
 * Builds four ordinal-indexed int tables during class initialization: one for PaintStyle and three
 * sized by ShapeType. The ShapeType tables split the constants into groups numbered from 1, and a
 * constant outside a table's group reads 0 there.
 */
package cn.ellevel.user.widget.rosechart.shape;

/**
 * Maps paint style and shape type ordinals to switch case indices.
 */
public final class ShapeEnumMap {
    public static final int[] paintStyleMap = new int[ChartEnums.PaintStyle.values().length];
    public static final int[] shapeTypeMap;
    public static final int[] capShapeTypeMap;
    public static final int[] capShapeTypeMapCopy;

    static {
        paintStyleMap[ChartEnums.PaintStyle.FILL.ordinal()] = 1;
        paintStyleMap[ChartEnums.PaintStyle.STROKE.ordinal()] = 2;
        // Numbers RECT through TORIGHT 1 to 8; CAPRECT, CAPROUNDRECT and ROUNDRECT read 0 in this
        // table.
        shapeTypeMap = new int[ChartEnums.ShapeType.values().length];
        shapeTypeMap[ChartEnums.ShapeType.RECT.ordinal()] = 1;
        shapeTypeMap[ChartEnums.ShapeType.CIRCLE.ordinal()] = 2;
        shapeTypeMap[ChartEnums.ShapeType.VLINE.ordinal()] = 3;
        shapeTypeMap[ChartEnums.ShapeType.HLINE.ordinal()] = 4;
        shapeTypeMap[ChartEnums.ShapeType.TOBOTTOM.ordinal()] = 5;
        shapeTypeMap[ChartEnums.ShapeType.TOTOP.ordinal()] = 6;
        shapeTypeMap[ChartEnums.ShapeType.TOLEFT.ordinal()] = 7;
        shapeTypeMap[ChartEnums.ShapeType.TORIGHT.ordinal()] = 8;
        capShapeTypeMap = new int[ChartEnums.ShapeType.values().length];
        capShapeTypeMap[ChartEnums.ShapeType.CAPRECT.ordinal()] = 1;
        capShapeTypeMap[ChartEnums.ShapeType.CAPROUNDRECT.ordinal()] = 2;
        capShapeTypeMap[ChartEnums.ShapeType.ROUNDRECT.ordinal()] = 3;
        // A separate array with the same entries as capShapeTypeMap; each blank final field is
        // assigned exactly once in this block.
        capShapeTypeMapCopy = new int[ChartEnums.ShapeType.values().length];
        capShapeTypeMapCopy[ChartEnums.ShapeType.CAPRECT.ordinal()] = 1;
        capShapeTypeMapCopy[ChartEnums.ShapeType.CAPROUNDRECT.ordinal()] = 2;
        capShapeTypeMapCopy[ChartEnums.ShapeType.ROUNDRECT.ordinal()] = 3;
    }
}

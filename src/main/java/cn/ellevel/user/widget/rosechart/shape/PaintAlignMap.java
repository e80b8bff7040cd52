package cn.ellevel.user.widget.rosechart.shape;

import android.graphics.Paint;

/**
 * Maps text alignment ordinals to switch case indices.
 */
public final class PaintAlignMap {
    /**
     * Keyed on the platform's Paint.Align ordinals. Any constant besides LEFT, CENTER and RIGHT
     * reads 0.
     */
    public static final int[] alignMap = new int[Paint.Align.values().length];

    static {
        alignMap[Paint.Align.LEFT.ordinal()] = 1;
        alignMap[Paint.Align.CENTER.ordinal()] = 2;
        alignMap[Paint.Align.RIGHT.ordinal()] = 3;
    }
}

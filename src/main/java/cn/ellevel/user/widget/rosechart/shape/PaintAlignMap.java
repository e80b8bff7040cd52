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
    public static final int[] $SwitchMap$android$graphics$Paint$Align = new int[Paint.Align.values().length];

    static {
        $SwitchMap$android$graphics$Paint$Align[Paint.Align.LEFT.ordinal()] = 1;
        $SwitchMap$android$graphics$Paint$Align[Paint.Align.CENTER.ordinal()] = 2;
        $SwitchMap$android$graphics$Paint$Align[Paint.Align.RIGHT.ordinal()] = 3;
    }
}

/*
 * One int slot per TransformerType constant, indexed by ordinal and filled once during class
 * initialization with 1 to 13 in listing order; for example,
 * transformerTypeMap[TransformerType.Cube.ordinal()] yields 4.
 */
package cn.ellevel.user.widget.transformer;

/**
 * Maps page transformer type ordinals to switch case indices.
 */
public final class TransformerMap {
    /**
     * Sized from values().length, so every ordinal is in range; a constant not listed below reads
     * the default 0.
     */
    public static final int[] transformerTypeMap = new int[TransformerType.values().length];

    static {
        transformerTypeMap[TransformerType.Default.ordinal()] = 1;
        transformerTypeMap[TransformerType.Alpha.ordinal()] = 2;
        transformerTypeMap[TransformerType.Rotate.ordinal()] = 3;
        transformerTypeMap[TransformerType.Cube.ordinal()] = 4;
        transformerTypeMap[TransformerType.Flip.ordinal()] = 5;
        transformerTypeMap[TransformerType.Accordion.ordinal()] = 6;
        transformerTypeMap[TransformerType.ZoomFade.ordinal()] = 7;
        transformerTypeMap[TransformerType.Fade.ordinal()] = 8;
        transformerTypeMap[TransformerType.ZoomCenter.ordinal()] = 9;
        transformerTypeMap[TransformerType.ZoomStack.ordinal()] = 10;
        transformerTypeMap[TransformerType.Stack.ordinal()] = 11;
        transformerTypeMap[TransformerType.Depth.ordinal()] = 12;
        transformerTypeMap[TransformerType.Zoom.ordinal()] = 13;
    }
}

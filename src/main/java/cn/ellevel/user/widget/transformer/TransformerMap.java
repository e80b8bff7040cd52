package cn.ellevel.user.widget.transformer;

/**
 * Maps page transformer type ordinals to switch case indices.
 */
public final class TransformerMap {
    /**
     * One slot per TransformerType, with indices 1 to 13 in listing order. A constant added
     * without an entry below reads 0.
     */
    public static final int[] $SwitchMap$cn$ellevel$user$widget$transformer$TransformerType = new int[TransformerType.values().length];

    static {
        // Entries are keyed by ordinal, not by position, so these lines can be reordered. Each
        // index must stay unique, or two types could not be told apart.
        $SwitchMap$cn$ellevel$user$widget$transformer$TransformerType[TransformerType.Default.ordinal()] = 1;
        $SwitchMap$cn$ellevel$user$widget$transformer$TransformerType[TransformerType.Alpha.ordinal()] = 2;
        $SwitchMap$cn$ellevel$user$widget$transformer$TransformerType[TransformerType.Rotate.ordinal()] = 3;
        $SwitchMap$cn$ellevel$user$widget$transformer$TransformerType[TransformerType.Cube.ordinal()] = 4;
        $SwitchMap$cn$ellevel$user$widget$transformer$TransformerType[TransformerType.Flip.ordinal()] = 5;
        $SwitchMap$cn$ellevel$user$widget$transformer$TransformerType[TransformerType.Accordion.ordinal()] = 6;
        $SwitchMap$cn$ellevel$user$widget$transformer$TransformerType[TransformerType.ZoomFade.ordinal()] = 7;
        $SwitchMap$cn$ellevel$user$widget$transformer$TransformerType[TransformerType.Fade.ordinal()] = 8;
        $SwitchMap$cn$ellevel$user$widget$transformer$TransformerType[TransformerType.ZoomCenter.ordinal()] = 9;
        $SwitchMap$cn$ellevel$user$widget$transformer$TransformerType[TransformerType.ZoomStack.ordinal()] = 10;
        $SwitchMap$cn$ellevel$user$widget$transformer$TransformerType[TransformerType.Stack.ordinal()] = 11;
        $SwitchMap$cn$ellevel$user$widget$transformer$TransformerType[TransformerType.Depth.ordinal()] = 12;
        $SwitchMap$cn$ellevel$user$widget$transformer$TransformerType[TransformerType.Zoom.ordinal()] = 13;
    }
}

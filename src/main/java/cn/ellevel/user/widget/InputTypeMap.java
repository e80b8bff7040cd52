package cn.ellevel.user.widget;

/**
 * Maps input type ordinals to switch case indices.
 */
public final class InputTypeMap {
    /**
     * Sized from values() so every InputType constant has a slot, listed or not. Constants with no
     * entry below keep 0, which matches no case index.
     */
    public static final int[] $SwitchMap$cn$ellevel$user$widget$InputFormatter$InputType = new int[TextChangedWatcher.InputType.values().length];
    public static final int[] $SwitchMap$cn$ellevel$user$widget$InputFormatter$InputType$;
    public static final int[] $SwitchMap$cn$ellevel$user$widget$InputFormatter$InputType$$;

    static {
        $SwitchMap$cn$ellevel$user$widget$InputFormatter$InputType[TextChangedWatcher.InputType.IDcardType.ordinal()] = 1;
        $SwitchMap$cn$ellevel$user$widget$InputFormatter$InputType[TextChangedWatcher.InputType.bankCardTpye.ordinal()] = 2;
        // This second table holds the same two entries as the first. phoneType reads 0 in both.
        $SwitchMap$cn$ellevel$user$widget$InputFormatter$InputType$ = new int[TextChangedWatcher.InputType.values().length];
        $SwitchMap$cn$ellevel$user$widget$InputFormatter$InputType$[TextChangedWatcher.InputType.IDcardType.ordinal()] = 1;
        $SwitchMap$cn$ellevel$user$widget$InputFormatter$InputType$[TextChangedWatcher.InputType.bankCardTpye.ordinal()] = 2;
        $SwitchMap$cn$ellevel$user$widget$InputFormatter$InputType$$ = new int[TextChangedWatcher.InputType.values().length];
        // Only this third table gives phoneType an index, which moves IDcardType and bankCardTpye
        // to 2 and 3.
        $SwitchMap$cn$ellevel$user$widget$InputFormatter$InputType$$[TextChangedWatcher.InputType.phoneType.ordinal()] = 1;
        $SwitchMap$cn$ellevel$user$widget$InputFormatter$InputType$$[TextChangedWatcher.InputType.IDcardType.ordinal()] = 2;
        $SwitchMap$cn$ellevel$user$widget$InputFormatter$InputType$$[TextChangedWatcher.InputType.bankCardTpye.ordinal()] = 3;
    }
}

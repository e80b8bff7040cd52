/*
 * Builds three int lookup tables, each with one slot per InputType constant, indexed by ordinal
 * and filled once during class initialization. Unlisted constants keep Java's default of 0, so
 * phoneType reads 0 in the first two tables but 1 in inputTypeWithPhoneMap.
 */
package cn.ellevel.user.widget;

/**
 * Maps input type ordinals to switch case indices.
 */
public final class InputTypeMap {
    public static final int[] inputTypeMap = new int[TextChangedWatcher.InputType.values().length];
    public static final int[] inputTypeMapCopy;
    public static final int[] inputTypeWithPhoneMap;

    static {
        inputTypeMap[TextChangedWatcher.InputType.IDcardType.ordinal()] = 1;
        inputTypeMap[TextChangedWatcher.InputType.bankCardTpye.ordinal()] = 2;
        // Separate array with the same two entries as inputTypeMap, allocated after the first
        // table is filled.
        inputTypeMapCopy = new int[TextChangedWatcher.InputType.values().length];
        inputTypeMapCopy[TextChangedWatcher.InputType.IDcardType.ordinal()] = 1;
        inputTypeMapCopy[TextChangedWatcher.InputType.bankCardTpye.ordinal()] = 2;
        inputTypeWithPhoneMap = new int[TextChangedWatcher.InputType.values().length];
        inputTypeWithPhoneMap[TextChangedWatcher.InputType.phoneType.ordinal()] = 1;
        inputTypeWithPhoneMap[TextChangedWatcher.InputType.IDcardType.ordinal()] = 2;
        inputTypeWithPhoneMap[TextChangedWatcher.InputType.bankCardTpye.ordinal()] = 3;
    }
}

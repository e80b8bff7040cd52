package cn.ellevel.user.entity

/**
 * The keys of the payment password pad: digits add their value, del removes one, a long press on
 * del clears all.
 */
enum class KeyboardEnum(val type: ActionEnum, val value: String) {
    one(ActionEnum.add, "1"),
    two(ActionEnum.add, "2"),
    three(ActionEnum.add, "3"),
    four(ActionEnum.add, "4"),
    five(ActionEnum.add, "5"),
    sex(ActionEnum.add, "6"),
    seven(ActionEnum.add, "7"),
    eight(ActionEnum.add, "8"),
    nine(ActionEnum.add, "9"),
    zero(ActionEnum.add, "0"),
    del(ActionEnum.delete, "del"),
    longdel(ActionEnum.longClick, "longclick");

    enum class ActionEnum {
        add, delete, longClick
    }
}

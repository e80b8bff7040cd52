package cn.ellevel.user.module.common

import cn.ellevel.user.R

/**
 * Drawables for a bank, looked up by its code (icons, card background) or its name (label).
 */
object BankUtils {
    // No per-bank art ships with the app, so every bank shares one placeholder of each kind.
    fun getBankIcon(bankCode: String?): Int = R.drawable.bank_icon

    fun getBankSmallIcon(bankCode: String?): Int = R.drawable.bank_icon_small

    fun getBankBackground(bankCode: String?): Int = R.drawable.bank_card_bg

    // A bank with no name is one the app cannot tell: it gets the unsupported label.
    fun getBankLabel(bankName: String): Int =
        if (bankName.isEmpty()) R.drawable.bank_label_unspport else R.drawable.bank_label
}

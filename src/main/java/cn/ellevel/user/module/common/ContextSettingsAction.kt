/*
 * A no-argument function object that opens the wallet page through PageRouter when invoked.
 */
package cn.ellevel.user.module.common

import androidx.fragment.app.FragmentActivity

internal class ContextSettingsAction(private val context: FragmentActivity) :
    () -> Unit {
    override fun invoke(): Unit {
        PageRouter.toWalletPage(context)
    }
}

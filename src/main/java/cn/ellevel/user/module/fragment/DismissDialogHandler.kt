/*
 * Dismisses the given MessageDialog, if any, and returns false; used as the cancel listener.
 */
package cn.ellevel.user.module.fragment

import cn.ellevel.user.widget.MessageDialog

internal object DismissDialogHandler : (MessageDialog?) -> Boolean {
    override fun invoke(dialog: MessageDialog?): Boolean {
        dialog?.dismiss()
        return false
    }
}

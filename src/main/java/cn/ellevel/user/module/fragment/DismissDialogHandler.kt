package cn.ellevel.user.module.fragment

import cn.ellevel.user.widget.MessageDialog

internal object DismissDialogHandler : (dialog: MessageDialog?) -> Boolean {
    override fun invoke(dialog: MessageDialog?): Boolean {
        dialog?.dismiss()
        return false
    }
}

// Stand-in for the LDialog library (com.lib.dialog, not served): the dialog built from a layout that
// callers fill in through a ViewHandlerListener, or subclass with layoutRes() and initView().
package com.lib.dialog.custom

import androidx.fragment.app.FragmentManager
import com.lib.dialog.base.BaseLDialog

open class LDialog : BaseLDialog<LDialog>() {

    companion object {
        @JvmStatic
        fun init(fragmentManager: FragmentManager): LDialog = LDialog().setFragmentManager(fragmentManager)
    }
}

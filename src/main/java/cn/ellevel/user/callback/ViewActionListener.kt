/*
 * Gathers click, position click, checked-state and context-menu item callbacks for views, so one
 * object can handle them all.
 */
package cn.ellevel.user.callback

import android.view.View
import cn.ellevel.user.module.fragment.dialog.ContextMenuDialog

interface ViewActionListener {
    fun onClick(view: View?)
    fun onPositionClick(view: View?, position: Int)
    fun onItemStateChanged(buttonView: View?, position: Int, isChecked: Boolean)
    fun onCheckedChanged(buttonView: View?, isChecked: Boolean)
    fun onItemClick(dialogFragment: ContextMenuDialog?, itemView: View?)
}

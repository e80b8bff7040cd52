/*
 * Combines context-menu item clicks and general view action callbacks in one type.
 */
package cn.ellevel.user.callback

import cn.ellevel.user.module.fragment.dialog.ContextMenuDialog

interface FullViewActionListener : ContextMenuDialog.ItemClickListener, ViewActionListener

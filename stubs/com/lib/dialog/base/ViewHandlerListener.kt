// Stand-in for the LDialog library (com.lib.dialog, not served): fills in a dialog built from a layout.
package com.lib.dialog.base

abstract class ViewHandlerListener {
    abstract fun convertView(holder: ViewHolder, dialog: BaseLDialog<*>)
}

/*
 * Builds a styled Dialog from a layout resource: init applies both cancel flags, inflates the
 * layout, lets the caller's CommonDialogListener fill it using label, then sets it as content.
 */
package cn.ellevel.user.widget

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View

class CommonStyleDialog(
    context: Context
    , private var layoutResID: Int
    , dialisten: CommonDialogListener?
    , style: Int
    , isCancelable: Boolean
    , isCanceledOnTouchOutside: Boolean
    , private var label: Int
) :
Dialog(context, style) {
    private var listener: CommonDialogListener? = dialisten

    init {
        this.setCanceledOnTouchOutside(isCanceledOnTouchOutside)
        this.setCancelable(isCancelable)
        val localView = LayoutInflater.from(context).inflate(layoutResID, null)
        // A null listener makes this !! throw during construction.
        listener!!.translateView(localView, label)
        super.setContentView(localView)
    }

    interface CommonDialogListener {
        fun translateView(localView: View?, label: Int)
    }
}

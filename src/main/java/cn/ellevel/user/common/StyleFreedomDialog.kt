package cn.ellevel.user.common

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import java.lang.ref.WeakReference

/**
 * One shared dialog whose content is any layout: showDialog inflates it, hands the view to the
 * caller to bind, and shows it; dismiss closes whichever one is showing.
 */
class StyleFreedomDialog private constructor() {

    private var dialog: WeakReference<Dialog>? = null

    /**
     * height 0 keeps the content's own height; position is handed back to bind with the view.
     */
    fun showDialog(
        activity: Activity?, layoutId: Int, bind: (View?, Int) -> Unit, themeResId: Int, height: Int,
        cancelable: Boolean, canceledOnTouchOutside: Boolean, position: Int
    ) {
        if (activity == null || activity.isFinishing) return
        dismiss()
        val view = LayoutInflater.from(activity).inflate(layoutId, null)
        bind(view, position)
        dialog = WeakReference(Dialog(activity, themeResId).apply {
            setContentView(view)
            setCancelable(cancelable)
            setCanceledOnTouchOutside(canceledOnTouchOutside)
            window?.setGravity(Gravity.CENTER)
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                if (height > 0) height else ViewGroup.LayoutParams.WRAP_CONTENT)
            setOnDismissListener { d -> if (dialog?.get() === d) dialog = null }
            show()
        })
    }

    fun dismiss() {
        dialog?.get()?.takeIf { it.isShowing }?.dismiss()
        dialog = null
    }

    companion object {
        private val instance = StyleFreedomDialog()

        @JvmStatic
        fun getInstance(): StyleFreedomDialog? = instance
    }
}

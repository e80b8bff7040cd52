package cn.ellevel.user.common

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import cn.ellevel.user.ShijiApplication

/**
 * Toasts, message dialogs and the loading dialog. Calls without a context use the application.
 */
object ToastUtil {

    private fun toast(context: Context?, msg: CharSequence?, gravity: Int = -1) {
        // An empty message shows nothing.
        if (TextUtils.isEmpty(msg)) return
        val toast = Toast.makeText(context?.applicationContext ?: ShijiApplication.getCurrentInstance(), msg,
                if (msg!!.length < 8) Toast.LENGTH_SHORT else Toast.LENGTH_LONG)
        if (gravity != -1) toast.setGravity(gravity, 0, 0)
        toast.show()
    }

    @JvmStatic
    fun showToast(msg: CharSequence?) = toast(null, msg)

    @JvmStatic
    fun showToast(context: Context?, msg: CharSequence?) = toast(context, msg)

    @JvmStatic
    fun showCenterToast(context: Context?, msg: CharSequence?) = toast(context, msg, Gravity.CENTER)

    /**
     * Shows the view itself as a centred toast.
     */
    @JvmStatic
    fun showView(context: Context?, view: View) {
        val toast = Toast(context?.applicationContext ?: ShijiApplication.getCurrentInstance())
        toast.view = view
        toast.duration = Toast.LENGTH_SHORT
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

    @JvmStatic
    fun showAlertDialog(context: Context?, title: String?, msg: String?) {
        context ?: return
        AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("确定", null)
                .show()
    }

    @JvmStatic
    fun showDialog(context: Context?, msg: String?) = showAlertDialog(context, null, msg)

    /**
     * A two-button dialog; either button closes it before its listener runs.
     */
    @JvmStatic
    fun showDialog(
            context: Context,
            msg: String?,
            positiveText: String?,
            positiveListener: View.OnClickListener?,
            negativeText: String?,
            negativeListener: View.OnClickListener?
    ): Dialog {
        val dialog = AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(positiveText, null)
                .setNegativeButton(negativeText, null)
                .show()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
            dialog.dismiss()
            positiveListener?.onClick(it)
        }
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener {
            dialog.dismiss()
            negativeListener?.onClick(it)
        }
        return dialog
    }

    /**
     * A spinner on a clear, non-cancelable dialog; the caller shows and dismisses it.
     */
    @JvmStatic
    fun createProgressDialog(context: Context): Dialog {
        val dialog = Dialog(context)
        dialog.setContentView(ProgressBar(context))
        dialog.setCancelable(false)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    @JvmStatic
    fun showLoading(context: Context): Dialog = createProgressDialog(context).apply { show() }

}

package cn.ellevel.user.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.ellevel.user.R

/**
 * A title, a message and two buttons. `message` is the confirm button's text. A listener that
 * returns false lets the dialog close after it ran; true keeps it open.
 */
class CustomAlertDialog(context: Context, private val title: CharSequence?, private val content: CharSequence?) :
    Dialog(context, R.style.CustomAlertDialog) {

    // Callers both assign these and call setMessage/setCancelText, so the setters get other JVM
    // names and the set functions below stand beside them.
    var message: CharSequence? = "确定"
        @JvmName("assignMessage") set(value) {
            field = value
            confirmView?.text = value
        }
    var cancelText: CharSequence? = "取消"
        @JvmName("assignCancelText") set(value) {
            field = value
            cancelView?.text = value
        }
    private var showCancel = true
    private var onConfirm: ((CustomAlertDialog?) -> Boolean)? = null
    private var onCancel: ((CustomAlertDialog?) -> Boolean)? = null
    private var confirmView: TextView? = null
    private var cancelView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_custom_alert)
        val titleView = findViewById<TextView>(R.id.tv_alert_title)
        titleView.text = title
        titleView.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_alert_content).text = content
        confirmView = findViewById<TextView>(R.id.tv_alert_confirm).apply {
            text = message
            setOnClickListener { if (onConfirm?.invoke(this@CustomAlertDialog) != true) dismiss() }
        }
        cancelView = findViewById<TextView>(R.id.tv_alert_cancel).apply {
            text = cancelText
            visibility = if (showCancel) View.VISIBLE else View.GONE
            setOnClickListener { if (onCancel?.invoke(this@CustomAlertDialog) != true) dismiss() }
        }
    }

    fun setMessage(text: CharSequence?) {
        message = text
    }

    fun setConfirmText(text: CharSequence?) {
        message = text
    }

    fun setCancelText(text: CharSequence?) {
        cancelText = text
    }

    fun hideCancelButton() {
        showCancel = false
        cancelView?.visibility = View.GONE
    }

    fun setOnConfirmListener(listener: (CustomAlertDialog?) -> Boolean) {
        onConfirm = listener
    }

    fun setOnCancelListener(listener: (CustomAlertDialog?) -> Boolean) {
        onCancel = listener
    }
}

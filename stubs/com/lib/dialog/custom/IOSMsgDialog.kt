// Stand-in for the LDialog library (com.lib.dialog, not served): a title, a message and two buttons.
package com.lib.dialog.custom

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.lib.dialog.base.BaseLDialog

class IOSMsgDialog : BaseLDialog<IOSMsgDialog>() {

    private class Button(val text: String, val listener: View.OnClickListener?, val color: Int)

    private var title: String? = null
    private var message: String? = null
    private var negative: Button? = null
    private var positive: Button? = null

    companion object {
        @JvmStatic
        fun init(fragmentManager: FragmentManager): IOSMsgDialog = IOSMsgDialog().setFragmentManager(fragmentManager)
    }

    init {
        backgroundColorRes = android.R.color.white
    }

    fun setTitle(title: String): IOSMsgDialog {
        this.title = title
        return this
    }

    fun setMessage(message: String): IOSMsgDialog {
        this.message = message
        return this
    }

    fun setNegativeButton(text: String, listener: View.OnClickListener?, color: Int): IOSMsgDialog {
        negative = Button(text, listener, color)
        return this
    }

    fun setPositiveButton(text: String, listener: View.OnClickListener?, color: Int): IOSMsgDialog {
        positive = Button(text, listener, color)
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = inflater.context
        val padding = (16 * resources.displayMetrics.density).toInt()
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(padding, padding, padding, 0)
        title?.let {
            root.addView(TextView(context).apply {
                text = it
                gravity = Gravity.CENTER
                setTypeface(typeface, Typeface.BOLD)
                setTextColor(Color.BLACK)
            })
        }
        message?.let {
            root.addView(TextView(context).apply {
                text = it
                setPadding(0, padding / 2, 0, padding)
            })
        }
        val buttons = LinearLayout(context)
        for (button in listOfNotNull(negative, positive)) {
            buttons.addView(TextView(context).apply {
                text = button.text
                gravity = Gravity.CENTER
                setTextColor(button.color)
                setPadding(0, padding, 0, padding)
                setOnClickListener {
                    dismissDialog()
                    button.listener?.onClick(it)
                }
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        root.addView(buttons)
        return root
    }
}

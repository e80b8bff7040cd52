package cn.ellevel.user.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/** The login dialog's root: a RelativeLayout the dialog can find to close the keyboard from. */
class CustomRelativeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs)

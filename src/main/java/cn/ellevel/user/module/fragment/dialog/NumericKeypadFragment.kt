/*
 * Shows a NumericKeypadView in a dialog anchored to the bottom of the screen, and closes it when
 * the view reports a close. newInstance stores a context and an input listener in fields, and
 * onCreateDialog reads them later. If the context is null, the host activity is used instead. If
 * the listener is null, the parent fragment or the activity is used, whichever implements the
 * interface. Once the view has been measured, the dialog window is set to the bottom, at full
 * width and at the view's height.
 */
package cn.ellevel.user.module.fragment.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.LinearLayout
import cn.ellevel.user.R
import cn.ellevel.user.common.BaseDialogFragment
import cn.ellevel.user.widget.NumericKeypadView
import java.math.BigDecimal

/**
 * 数字键盘对话框
 */
class NumericKeypadFragment : BaseDialogFragment(), NumericKeypadView.OnCloseListener {

    private var layContent: LinearLayout? = null
    private var mContext: Context? = null
    private var inputListener: NumericKeypadView.OnClicInputkListener? = null
    private var inputMoney: BigDecimal? = null

    /**
     * Returns 0 because the content view is built in onCreateDialog rather than from a layout
     * resource.
     */
    override fun layoutId(): Int = 0

    private var height: Int = 0

    override fun initView(view: View) {

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        //先得到构造器
        val builder = AlertDialog.Builder(activity, R.style.KeypadBottomDialog)
        //设置布局
        val context = mContext ?: activity
        // Lookup order is the listener given to newInstance, then the parent fragment, then the
        // activity. If none of them implements the interface, null is passed to the keypad.
        val listener = inputListener
            ?: parentFragment as? NumericKeypadView.OnClicInputkListener
            ?: activity as? NumericKeypadView.OnClicInputkListener
        val view = NumericKeypadView.init(context, this, listener).createView()!!
        layContent = view.findViewById(R.id.lay_content)
        builder.setView(view)
        //设置内容
        val dialog = builder.create()
        // The window size is set in the first pre-draw pass, when the measured height is known.
        // The listener removes itself first, so this runs only once.
        view.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                view.viewTreeObserver.removeOnPreDrawListener(this)
                height = view.measuredHeight

                val win = dialog.window
                val lp = win?.attributes
                if (lp != null) {
                    lp.gravity = Gravity.BOTTOM
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT
                    lp.height = height
                    win?.attributes = lp
                }
                return true
            }
        })

        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onClose() {
        dismiss()
    }

    companion object {

        fun newInstance(context: Context?, listener: NumericKeypadView.OnClicInputkListener?): NumericKeypadFragment {
            val numericKeypadFragment = NumericKeypadFragment()
            numericKeypadFragment.mContext = context
            numericKeypadFragment.inputListener = listener
            return numericKeypadFragment
        }
    }
}

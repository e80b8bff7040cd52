/*
 * Abstract dialog fragment that subclasses fill in through hooks: onCreate applies a
 * STYLE_NO_FRAME style, onCreateView applies an optional window animation and inflates layoutId,
 * onViewCreated calls initView, and onActivityCreated then calls loadData with the fragment's
 * arguments. The show overloads commit the dialog in a transaction that first removes any fragment
 * already under the same tag. The window size, gravity and cancel helpers do nothing while the
 * fragment has no dialog. A dismiss listener, if set, is told after the fragment's own dismiss
 * handling.
 */
package cn.ellevel.user.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import cn.ellevel.user.R
import com.trello.rxlifecycle3.components.support.RxDialogFragment

abstract class BaseDialog : RxDialogFragment() {
    /**
     * Set directly or through setOnDismissListener; onDismiss calls it only when it is non-null.
     */
    var mDismissListener: OnDismissListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        return dialog
    }

    /**
     * Width stays WRAP_CONTENT, so setDialogHeight(600) lays the window out as (WRAP_CONTENT,
     * 600).
     */
    protected fun setDialogHeight(height: Int) {
        setDialogWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, height)
    }

    protected fun setCanceledOnTouchOutside(cancel: Boolean) {
        if (this.dialog != null) {
            dialog?.setCanceledOnTouchOutside(cancel)
        }
    }

    protected fun setGravity(gravity: Int) {
        if (this.dialog != null) {
            val window = dialog?.window
            // The attributes are written back because editing lp alone does not apply the new
            // gravity to the window.
            val lp = window!!.attributes
            lp.gravity = gravity
            window.attributes = lp
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onViewCreated, so loadData sees views already set up by initView; arguments
        // is null unless a bundle was given to show or set earlier.
        loadData(arguments)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Zero means the subclass chose no style, so default_dialog_style is used.
        if (setDialogStyle() == 0) {
            setStyle(DialogFragment.STYLE_NO_FRAME, R.style.default_dialog_style)
        } else {
            setStyle(DialogFragment.STYLE_NO_FRAME, setDialogStyle())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Zero means no custom window animation.
        if (setWindowAnimationsStyle() != 0) {
            dialog?.window!!.setWindowAnimations(setWindowAnimationsStyle())
        }
        // The root is not attached here, because the fragment attaches the returned view itself.
        return inflater.inflate(layoutId, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (mDismissListener != null) {
            mDismissListener!!.onDismiss(dialog)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    /**
     * False while the fragment has no dialog.
     */
    protected val isShowing: Boolean
        get() = dialog != null && dialog!!.isShowing

    protected fun <T : View> createView(context: Context, resId: Int): T {
        // Inflated with no parent, so layout params on the XML root are dropped; the cast to T is
        // unchecked and only fails where the result is used as T.
        return LayoutInflater.from(context).inflate(resId, null) as T
    }

    protected fun setDialogWidthAndHeight(width: Int, height: Int) {
        if (this.dialog != null) {
            val window = dialog?.window
            window!!.setLayout(width, height)
        }

    }

    fun setOnDismissListener(listener: OnDismissListener?) {
        this.mDismissListener = listener
    }

    protected fun setDialogWidth(width: Int) {
        setDialogWidthAndHeight(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * 获得 dialog style
     */
    protected open fun setDialogStyle(): Int = 0

    /**
     * 获得 AnimationStyle
     */
    protected open fun setWindowAnimationsStyle(): Int = 0

    /**
     * 获得layout id
     */
    protected abstract val layoutId: Int

    fun show(activity: FragmentActivity, tag: String): BaseDialog {
        show(activity, null, tag)
        return this
    }

    /**
     * Removing and adding share one transaction, so at most one fragment stays under tag; a null
     * bundle leaves earlier arguments in place.
     */
    fun show(activity: FragmentActivity?, bundle: Bundle?, tag: String): BaseDialog {
        if (activity == null && isShowing) {
            return this
        }
        val fragmentTransaction = activity!!.supportFragmentManager.beginTransaction()
        val dialog = activity.supportFragmentManager.findFragmentByTag(tag)
        if (null != dialog) {
            fragmentTransaction.remove(dialog)
        }
        if (null != bundle) {
            this.arguments = bundle
        }
        this.show(fragmentTransaction, tag)
        return this
    }

    /**
     * Called after initView, once per onActivityCreated.
     */
    protected abstract fun loadData(bundle: Bundle?)

    protected abstract fun initView(view: View)

    interface OnDismissListener {
        fun onDismiss(dialog: DialogInterface?)
    }
}

/*
 * Provides a base for full-screen dialog fragments. It applies a window animation and a black
 * no-title theme, inflates the subclass layout, then passes the view to initView. The soft
 * keyboard is hidden when the fragment is hidden or paused. findView keeps a per-instance
 * id-to-view cache, and onDestroyView empties it so a recreated view is looked up afresh. As a
 * KeyDownListener, the fragment dismisses the dialog on Back.
 */
package cn.ellevel.user.common

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.DialogFragment
import cn.ellevel.user.R
import cn.ellevel.user.callback.KeyDownListener
import java.util.HashMap

/**
 * DialogFragment基类
 */
abstract class BaseDialogFragment : DialogFragment(), KeyDownListener {

    // Fragment的布局id
    protected abstract fun layoutId(): Int
    // 当前Fragment的findViewByID方法优化
    private var viewCache: HashMap<Int, View?>? = null


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The animation style is written into the window's attributes; if the dialog has no
        // window, the chain stops and nothing is set.
        dialog.window?.attributes?.windowAnimations = R.style.MyDialogFragmentAnimation
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // setStyle only affects a dialog created after it, and onCreate runs before onCreateDialog
        // builds the dialog.
        setStyle(DialogFragment.STYLE_NORMAL,android.R.style.Theme_Black_NoTitleBar)


    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // A layoutId of zero means no layout, and the base DialogFragment view is used instead.
        return if (layoutId() != 0) {
            inflater.inflate(layoutId(), container, false)
        } else super.onCreateView(inflater, container, savedInstanceState)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView(view)
    }

    /**
     * 被隐藏时收起键盘
     * @param hidden Boolean
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            hideKeyboard()
        }
    }

    /**
     * Back dismisses the dialog, and handled is never changed, so the result is false for every
     * key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        var handled = false
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss()
        }
        return handled
    }

    override fun onPause() {
        super.onPause()
        // 页面跳转隐藏键盘
        hideKeyboard()
    }

    /**
     * 隐藏键盘
     */
    protected fun hideKeyboard() {
        val inputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        if (null != inputMethodManager) {
            // The keyboard is closed only when the input method is active and the dialog window
            // has a focused view, whose window token names the window to close it for.
            if (inputMethodManager.isActive && dialog != null) {
                if (dialog?.getCurrentFocus() != null) {
                    inputMethodManager.hideSoftInputFromWindow(dialog?.getCurrentFocus()?.windowToken, 0)
                }
            }
        }

    }

    override fun onStart() {
        view?.isDrawingCacheEnabled = true
        super.onStart()
    }

    /**
     * 初始化「View」
     * @param view View
     */
    protected abstract fun initView(view: View)

    /**
     * 获取该Fragment下绑定的「View」，方法优化减少已调用findViewById()方法执行
     * @param resId Int  视图id
     * @return View?  该视图id下绑定的「View」，方法优化减少已调用findViewById()方法执行
     */
    open fun findView(resId:Int): View? {

        // The map is created on first use. A lookup that finds nothing is stored as null, and
        // because a null entry is not returned, that id is searched again on the next call.
        if (viewCache == null) {
            viewCache = hashMapOf()
        }

        val resView = viewCache?.get(resId)
        if (resView != null) {
            return resView
        }

        val findView = view?.findViewById<View>(resId)
        viewCache?.put(resId, findView)
        return findView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Fragment被移除时调用，清空
     */
    open fun clearViewCache() {
        viewCache?.clear()
    }

}

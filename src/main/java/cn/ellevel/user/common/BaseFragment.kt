/*
 * Provides a base for content fragments that turns hide/show, pause/resume and user-visible-hint
 * changes into onVisible and onInvisible calls. It hides the soft keyboard on view creation, on
 * hiding and on pause, and pops the back stack on Back. Subclasses supply layout() and initView().
 * When isRegisterEventBus is true, onViewCreated registers with EventBus and onDestroy
 * unregisters, so registration lasts from the first view until the fragment is destroyed.
 * findViewCached keeps an id-to-view map that onDestroyView clears, so a rebuilt view gets no old
 * entries.
 */
package cn.ellevel.user.common

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import cn.ellevel.user.R
import cn.ellevel.user.callback.KeyDownListener
import cn.ellevel.user.extend.getCompatColor
import cn.ellevel.user.widget.StatusBarCompat
import org.greenrobot.eventbus.EventBus
import java.util.HashMap

/**
 * Fragment 基类
 */
abstract class BaseFragment : NestedResultFragment(), KeyDownListener {

    protected var dialog: Dialog? = null
    // Fragment的布局id
    protected abstract fun layout(): Int
    // 当前Fragment的findViewByID方法优化
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * 隐藏键盘
     */
    protected fun hideKeyboard() {
        val mInputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        mInputMethodManager?.run {

            // currentFocus is the focused view in the activity window, and with nothing focused no
            // keyboard is hidden. The !! is reached only after activity was non-null for
            // getSystemService.
            activity!!.currentFocus?.apply {
                if (isActive) {
                    hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                }
            }
        }
    }

    /**
     * Common start of initView: a page opens with the keyboard closed.
     */
    protected fun initBase() {
        hideKeyboard()
    }

    /**
     * 被隐藏时、不可见时，根据使用逻辑具体重写
     */
    protected open fun onInvisible() {
        LogHelper.debugTagged("fragtrace", "$this Fragment is invisible")
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        hideKeyboard()

        // layout() must return a valid layout id. The super result is ignored, and the view is
        // inflated without being attached to container.
        return inflater.inflate(layout(), container, false)
    }


    override fun onDestroy() {
        super.onDestroy()
        if (isRegisterEventBus) {
            // Paired with the call in onViewCreated. Both check isRegisterEventBus, so an override
            // must keep the same value for the fragment's whole life.
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * 切换隐藏状态时回调可见性，被隐藏时收起键盘
     * @param hidden Boolean
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            onInvisible()
        } else {
            onVisible()
        }

        if (hidden) {
            hideKeyboard()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        var handled = false
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back pops the back stack, and fragmentManager!! throws if the fragment is detached.
            // handled is never changed, so the result is false for every key.
            fragmentManager!!.popBackStack()
        }
        return handled
    }

    /**
     * 页面暂停
     * 1、对用户可见时回调 2、不处于hidden状态
     */
    override fun onPause() {
        super.onPause()
        hideKeyboard()

        // 当前Fragment可见时暂停，回调onInvisible
        // isHidden为true表示不可见，false表示可见
        if (userVisibleHint && !isHidden) {
            // This runs only when the fragment counted as visible, so it pairs with the onVisible
            // that onResume fires under the same test.
            onInvisible()
        }
    }

    /**
     * 页面重新加载回调
     * 1、可见的时候回调 2、处于可见状态
     */
    override fun onResume() {
        super.onResume()

        // userVisibleHint为true表示可见
        if (userVisibleHint && !isHidden) {
            onVisible()
        }
    }

    /**
     * 启动回调，关闭图片缓存「Fragment的view」
     */
    override fun onStart() {
        view?.isDrawingCacheEnabled = false
        super.onStart()
    }

    /**
     * 页面布局
     * @param view 布局对象
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onViewCreated runs once for each new view, while unregister runs only once in onDestroy.
        // The isRegistered check stops a second register when the view is recreated.
        if (isRegisterEventBus && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initView()
    }


    /**
     * 加载初始化数据
     */
    protected abstract fun initView()

    protected open val isRegisterEventBus: Boolean = false

    /**
     * 可见时、加载、获取焦点
     */
    protected open fun onVisible() {
        LogHelper.debugTagged("fragtrace", "$this Fragment is visible")
    }

    /**
     * 切换Fragment的可见状态
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // visible is true only when the hint really changes. Example: while resumed, setting the
        // hint from false to true gives visible true, so onVisible fires. Setting true again gives
        // false, and nothing fires. Before resume nothing fires here, and onResume reports
        // visibility instead.
        val visible = isVisibleToUser != userVisibleHint
        super.setUserVisibleHint(isVisibleToUser)

        if (isResumed && visible) {
            if (userVisibleHint) {
                onVisible()
            } else {
                onInvisible()
            }
        }
    }

//    ----------------------------------------工具-----------------------------------------------

    fun findViewCached(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }

        val resView = viewCache?.get(viewId)
        if (resView != null) {
            return resView
        }

        val findView = view?.findViewById<View>(viewId)
        viewCache?.put(viewId, findView)
        return findView
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * true sets color_ffffff and turns light status bar mode on; false sets color_2f3133 and
     * clears that mode. getStatusBarMode is read for the activity on each call, and activity!!
     * throws when the fragment is detached.
     */
    protected fun setStatusBarLight(isLight: Boolean) {
        if (isLight) {
            StatusBarCompat.setStatusBarColor(activity!!, this.getCompatColor(R.color.color_ffffff))
            StatusBarCompat.setLightStatusBar(activity!!, StatusBarCompat.getStatusBarMode(activity!!))
        } else {
            StatusBarCompat.setStatusBarColor(activity!!, this.getCompatColor(R.color.color_2f3133))
            StatusBarCompat.clearLightStatusBar(activity!!, StatusBarCompat.getStatusBarMode(activity!!))
        }
    }


    /**
     * Fragment被移除时调用，清空
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

}

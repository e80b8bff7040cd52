/*
 * Shows a screen with two tabs whose fragments share the R.id.framlayout container, and animates
 * an underline indicator under the selected tab. initView registers the indicator sizing and adds
 * the first fragment, tagged with the string form of TAB_FUND_ID. After that, each tab click goes
 * to switchFragment. It finds the fragment by tag, creating it through createFragment only when it
 * is absent, then hides the current one and restyles the tab texts. Restyling posts
 * slideIndicatorTo, which animates the indicator's leftMargin; currentFragment, indicatorParams,
 * cursorAnimator and isCursorRunning carry this state between calls.
 */
package cn.ellevel.user.activity

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import cn.ellevel.user.R
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.BaseFragment
import cn.ellevel.user.common.util.getScreenWidth
import cn.ellevel.user.extend.getCompatColor
import cn.ellevel.user.module.fragment.AttentionInvestFragment
import cn.ellevel.user.module.fragment.AttentionSelectFragment
import kotlinx.android.synthetic.main.activity_attention.*

/**
 * 关注
 */
class AttentionActivity : BaseActivity(), View.OnClickListener {

    //指示条的布局参数
    private var indicatorParams: ViewGroup.MarginLayoutParams? = null
    //指示条是否正在动
    private var isCursorRunning: Boolean = false
    //动画控制器
    private var cursorAnimator: ValueAnimator? = null
    //当前fragment
    private var currentFragment: BaseFragment? = null

    companion object {
        /**
         * Tab ids also serve as fragment tags, converted to strings such as "1000".
         */
        const  val TAB_FUND_ID= 1000
        const val TAB_PLAN_ID= 1001
    }

    override fun layout(): Int = R.layout.activity_attention

    override fun initView() {
        setStatusBarLightMode(true)
        rl_gj.setOnClickListener(this)
        rl_plan.setOnClickListener(this)
        // Registers the pre-draw listener before the first frame, so the indicator is sized before
        // it is ever drawn.
        initBottomView()
        val beginTransaction = supportFragmentManager.beginTransaction()
        currentFragment = AttentionSelectFragment()
        // The tag must be the string form of TAB_FUND_ID. switchFragment looks fragments up by
        // that tag, so it finds this one instead of adding a second AttentionSelectFragment.
        beginTransaction.add(R.id.framlayout, currentFragment!!, "${TAB_FUND_ID}")
        beginTransaction.commit()
        highlightGjTab()
    }

    private fun highlightGjTab() {
        tv_gj.textSize = 16f
        tv_gj.setTextColor(this.getCompatColor(R.color.color_cca25d))
        tv_plan.textSize = 14f
        tv_plan.setTextColor(this.getCompatColor(R.color.color_666666))
        // Posting delays the slide until rl_gj is laid out, so its left is its real position and
        // not an unmeasured 0.
        rl_gj.post {
            slideIndicatorTo(rl_gj)
        }
    }

    private fun initBottomView() {
        layoutbottomline.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                //移除监听，只执行一次
                layoutbottomline.viewTreeObserver.removeOnPreDrawListener(this)
                indicatorParams = layoutbottomline.layoutParams as ViewGroup.MarginLayoutParams
                // A 1080-pixel-wide screen, for example, gives a 540-pixel indicator, half the
                // width for each of the two tabs.
                indicatorParams!!.width = getScreenWidth() / 2
                layoutbottomline.requestLayout()
                // Returning false drops this draw pass, so the layout requested with the new width
                // is drawn instead.
                return false
            }
        })
    }

    //点击tab触发滑动指示条
    private fun slideIndicatorTo(barView: View?) {
        // Skips the animation when the indicator already starts at the tab's left edge, for
        // example the first tab at 0.
        if (layoutbottomline.left != barView!!.left) {
            if (isCursorRunning) {
                // Stops the running slide so two animators don't fight over leftMargin; the new
                // one starts from wherever the indicator currently sits.
                cursorAnimator?.cancel()
            }
            isCursorRunning = true
            // Animates from the indicator's left to the tab's left, for example 0 to 540 over 200
            // ms.
            cursorAnimator = ValueAnimator.ofInt(layoutbottomline.left, barView.left)
            cursorAnimator?.duration = 200
            cursorAnimator?.addListener(mListener)
            cursorAnimator?.addUpdateListener(mUpdateListener)
            cursorAnimator?.start()
        }
    }

    // The getter builds a fresh listener on each access, so each animator gets its own instance.
    private val mUpdateListener: ValueAnimator.AnimatorUpdateListener
        get() = ValueAnimator.AnimatorUpdateListener { valueAnimator ->
            //用动画当前值更新指示条的左边距
            if (indicatorParams != null) {
                val moveValue = valueAnimator.animatedValue as Int
                indicatorParams!!.leftMargin = moveValue
                layoutbottomline.requestLayout()
            }
        }

    private val mListener: Animator.AnimatorListener
        get() = object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                // This is the only place that clears the flag; a cancelled animator also reaches
                // onAnimationEnd.
                isCursorRunning = false
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {

            }
        }

    override fun onClick(v: View) {

        when (v.id) {
            R.id.rl_gj -> {
                switchFragment(TAB_FUND_ID)
            }
            R.id.rl_plan -> {
                switchFragment(TAB_PLAN_ID)
            }
        }
    }

    /**
     * 根据id切换Fragment
     */
    fun switchFragment(fragmentId: Int) {
        val isCache: Boolean
        // "" + 1000 gives "1000", the same tag that initView used, so the first fragment is found
        // as cached.
        var curFragment: BaseFragment? = supportFragmentManager.findFragmentByTag("" + fragmentId) as BaseFragment?
        if (null == curFragment) {
            curFragment = createFragment(fragmentId)
            isCache = false
        } else {
            isCache = true
        }

        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        // Nothing changes for an unknown id, where createFragment returns null, or for a tap on
        // the tab already shown.
        if (curFragment != null && this.currentFragment != curFragment) {
            if (curFragment is AttentionSelectFragment) {
                highlightGjTab()
            } else if (curFragment is AttentionInvestFragment) {
                highlightPlanTab()
            }

            // Hiding rather than removing keeps the fragment in the manager, so later lookups by
            // tag find it again.
            if (this.currentFragment != null) transaction.hide(this.currentFragment!!)
            if (isCache) transaction.show(curFragment!!)
            else transaction.add(R.id.framlayout, curFragment, "" + fragmentId)
            transaction.commit()
            this.currentFragment = curFragment
        }
    }

    private fun highlightPlanTab() {
        tv_gj.textSize = 14f
        tv_gj.setTextColor(this.getCompatColor(R.color.color_666666))
        tv_plan.textSize = 16f
        tv_plan.setTextColor(this.getCompatColor(R.color.color_cca25d))
        rl_plan.post {
            slideIndicatorTo(rl_plan)
        }
    }


    /**
     * 创建Fragment
     */
    private fun createFragment(fragmentId: Int): BaseFragment? {
        // Any id other than the two tab ids yields null, which switchFragment treats as no switch.
        when (fragmentId) {
            TAB_FUND_ID -> {
                return AttentionSelectFragment()
            }
            TAB_PLAN_ID -> {
                return AttentionInvestFragment()
            }
            else -> return null
        }
    }
}

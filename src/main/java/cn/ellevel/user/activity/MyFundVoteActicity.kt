/*
 * Hosts three vote fragments in one container and switches between them from a segment control,
 * alongside a help dialog and back navigation. initView adds the first fragment, tagged with its
 * code, and records it in lastChildFragment. turnNewFragment then looks fragments up by that tag
 * and creates one through getChildFragment only on first use. It hides the previous fragment
 * rather than removing it, so each keeps its state. The pageSource extra, read before initView,
 * decides whether leaving also opens the main page.
 */
package cn.ellevel.user.activity

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import cn.ellevel.user.MainActivity
import cn.ellevel.user.R
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.BaseFragment
import cn.ellevel.user.module.adapter.QuestionedAdapter
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.fragment.VoteNormalFragment
import cn.ellevel.user.module.fragment.VoteStoppedFragment
import cn.ellevel.user.module.fragment.VoteSuspendFragment
import cn.ellevel.user.module.fragment.dialog.BottomListDialog
import cn.ellevel.user.widget.SegmentControl

class MyFundVoteActicity : BaseActivity(), View.OnClickListener {

    /**
     * 当前显示的childFragment Code
     */
    var childCode: Int = 0
    /**
     * 上一个childFragment
     */
    private var lastChildFragment: BaseFragment? = null
    /**
     * Read from the PAGE_SOURCE extra; only the value "1" changes what leaving the screen does.
     */
    private var pageSource: String? = null

    override fun layout(): Int = R.layout.activity_my_fund_vote

    private val strList = ArrayList<String>()

    override fun initIntentData(intent: Intent?) {
        pageSource = intent?.getStringExtra(PAGE_SOURCE)
    }

    override fun initView() {
        setStatusBarLightMode(true)
        findViewById<ImageView>(R.id.btn_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.questioned).setOnClickListener(this)


        findViewById<SegmentControl>(R.id.segment_control).apply {
            // Segment positions map to codes: 0 to INTRO (1000), 1 to RULE (1002), 2 to RESULT
            // (1001); any other position does nothing.
            setOnSegmentControlClickListener { position ->
                when (position) {
                    0 ->turnNewFragment(CODE_FRAGMENT_INTRO)
                    1 ->turnNewFragment(CODE_FRAGMENT_RULE)
                    2 ->turnNewFragment(CODE_FRAGMENT_RESULT)
                }
            }
        }
        //默认显示第一个childFragment，并加入回退栈
        val transaction = supportFragmentManager.beginTransaction()
        lastChildFragment = VoteNormalFragment()
        // The tag "" + 1000 gives "1000", which turnNewFragment later finds with
        // findFragmentByTag, so this instance is reused rather than recreated.
        transaction.add(R.id.fragmentchild_content, lastChildFragment!!, "" + CODE_FRAGMENT_INTRO)
        transaction.addToBackStack(null)
        transaction.commit()

        // Items are prefixed " 1 、" through " 10 、" here, so the dialog adapter receives text
        // ready to display.
        strList.add(" 1 、${resources.getString(R.string.txt_vote_problem_desc_1)}")
        strList.add(" 2 、${resources.getString(R.string.txt_vote_problem_desc_2)}")
        strList.add(" 3 、${resources.getString(R.string.txt_vote_problem_desc_3)}")
        strList.add(" 4 、${resources.getString(R.string.txt_vote_problem_desc_4)}")
        strList.add(" 5 、${resources.getString(R.string.txt_vote_problem_desc_5)}")
        strList.add(" 6 、${resources.getString(R.string.txt_vote_problem_desc_6)}")
        strList.add(" 7 、${resources.getString(R.string.txt_vote_problem_desc_7)}")
        strList.add(" 8 、${resources.getString(R.string.txt_vote_problem_desc_8)}")
        strList.add(" 9 、${resources.getString(R.string.txt_vote_problem_desc_9)}")
        strList.add(" 10 、${resources.getString(R.string.txt_vote_problem_desc_10)}")
    }

    fun turnNewFragment(fragmentCode: Int) {
        // Tags are the decimal code, e.g. code 1002 is looked up as "1002".
        var f = supportFragmentManager.findFragmentByTag("" + fragmentCode) as BaseFragment?
        var isOldFragment = true
        // No fragment with that tag exists yet, so one is built and later added instead of shown.
        if (f == null) {
            f = getChildFragment(fragmentCode)
            isOldFragment = false
        }
        if (f != null) {
            // Tapping the current segment again finds the same instance and skips the transaction.
            if (lastChildFragment != f) {
                val transaction = supportFragmentManager.beginTransaction()
                //先隐藏保存的fragment
                lastChildFragment?.let {
                    transaction.hide(it)
                }
                if (isOldFragment)
                    transaction.show(f!!)
                else
                    transaction.add(R.id.fragmentchild_content, f!!, "" + fragmentCode)
                transaction.commit()
                // Recorded so the next switch knows which fragment to hide.
                lastChildFragment = f
            }
        }
    }

    /**
     * Returns null for codes outside the three constants, which turns turnNewFragment into a
     * no-op.
     */
    private fun getChildFragment(fragmentCode: Int): BaseFragment? {
        return when (fragmentCode) {
            CODE_FRAGMENT_INTRO -> {
                VoteNormalFragment()
            }

            CODE_FRAGMENT_RULE -> {
                VoteStoppedFragment()
            }

            CODE_FRAGMENT_RESULT -> {
                VoteSuspendFragment()
            }
            else -> null
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_back -> {
                // Only launches with pageSource "1" open the main page, with argument 3, before
                // closing.
                if ("1" == pageSource) {
                    PageRouter.toMain(this, 3)
                }
                finish()
            }
            R.id.className -> PageRouter.toFundSearchPage(this)
            R.id.questioned -> {
                showQuestionedDialog()
            }
        }
    }

    private fun showQuestionedDialog() {
        BottomListDialog.newInstance(supportFragmentManager)
                .setTitle("定投常见问题").setIsRightClose(true)
                .setAdapter(QuestionedAdapter<String>(this, strList)).show()
    }

    /**
     * Leaves the screen the same way as the back button and returns true, so the default key
     * handling does not run.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if ("1" == pageSource) PageRouter.toMain(this, 3)
        finish()
        return true
    }

    companion object {

        /**
         * 用于区分从哪里启动界面
         */
        const val PAGE_SOURCE = "pageSource"

        const val CODE_FRAGMENT_INTRO = 1000

        const val CODE_FRAGMENT_RESULT = 1001

        const val CODE_FRAGMENT_RULE = 1002
    }
}

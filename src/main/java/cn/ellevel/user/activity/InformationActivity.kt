/*
 * Hosts three news tabs in a ViewPager linked to a TabLayout, and also swaps fragments by hand
 * inside a container view. initView builds the pager from three InformationFragment instances with
 * indexes 0 to 2, paired by position with three titles. turnNewFragment and onResume share
 * lastChildFragment, which is the fragment currently attached in the container. They use the tab
 * codes as fragment-manager tags, so a fragment made earlier is found and reattached instead of
 * being added again.
 */
package cn.ellevel.user.activity

import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import cn.ellevel.user.R
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.BaseFragment
import cn.ellevel.user.extend.ViewShadowUtils
import cn.ellevel.user.module.adapter.FragmentTabAdapter
import cn.ellevel.user.module.fragment.InformationFragment
import cn.ellevel.user.module.fragment.JiSecretFragment
import com.google.android.material.tabs.TabLayout
import java.util.ArrayList

class InformationActivity : BaseActivity() {
    private var mAdapter: FragmentTabAdapter? = null
    private var lastChildFragment: BaseFragment? = null
    /**
     * A value of -1 means no tab code was requested, and onResume checks this to choose between
     * turnNewFragment and adding the default fragment.
     */
    private var childCode = -1
    /**
     * Codes 100 to 102 map to InformationFragment indexes 0 to 2 in getChildFragment and are also
     * used as string tags, so code 101 becomes tag "101".
     */
    companion object {
        const val TAB_HOT_NEWS = 100
        const val TAB_FUND_NEWS = 101
        const val TAB_PRIVATE_NEWS = 102
    }

    // Shows the fragment tagged with the code, adding it when it is new, and detaches the previous one.
    private fun turnNewFragment(code: Int) {
        var f: BaseFragment? = supportFragmentManager.findFragmentByTag("" + code) as BaseFragment
        var isNeedShow = true
        if (f == null) {
            isNeedShow = false
            f = getChildFragment(code)
        }
        val ft = supportFragmentManager.beginTransaction()
        if (f != null) {
            // When the found fragment is the same instance as the one already shown, no
            // transaction is committed.
            if (lastChildFragment !== f) {
                if (lastChildFragment != null) {
                    ft.detach(lastChildFragment!!)
                }
                // A fragment found by its tag was detached earlier, so it is only reattached; a
                // new fragment is added under its code as tag so the next lookup finds it.
                if (isNeedShow) {
                    ft.attach(f)
                } else {
                    ft.add(R.id.fragmentchild_content, f, "" + code)
                }
                ft.commit()
                lastChildFragment = f
            }
        }
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_back).setOnClickListener { onBackPressed() }
        val llContainer = findViewById<LinearLayout>(R.id.tab_container)
        ViewShadowUtils.setShadow(llContainer, 4f)
        val fragments: MutableList<BaseFragment?> = ArrayList()
        val titles: MutableList<String> = ArrayList()
        // The first pager fragment also becomes lastChildFragment, so onResume skips adding its
        // default fragment while this reference is held.
        lastChildFragment = InformationFragment.newInstance(0)
        fragments.add(lastChildFragment!!)
        fragments.add(InformationFragment.newInstance(1))
        fragments.add(InformationFragment.newInstance(2))
        titles.add("热门资讯")
        titles.add("基金资讯")
        titles.add("私募要闻")
        // The titles list must keep the same length and order as the fragments list, because each
        // title is matched to a fragment by position.
        mAdapter = FragmentTabAdapter(supportFragmentManager, fragments, titles)
        val vp = findViewById<ViewPager>(R.id.view_pager)
        vp.adapter = mAdapter
        val tabLayout = findViewById<TabLayout>(R.id.tab_layout)
        tabLayout.setupWithViewPager(findViewById(R.id.view_pager))
    }

    /**
     * Unknown codes return null, and turnNewFragment then does nothing.
     */
    private fun getChildFragment(code: Int): BaseFragment? {
        var fragment: BaseFragment? = null
        when (code) {
            TAB_HOT_NEWS -> fragment = InformationFragment.newInstance(0)
            TAB_FUND_NEWS -> fragment = InformationFragment.newInstance(1)
            TAB_PRIVATE_NEWS -> fragment = InformationFragment.newInstance(2)
            else -> {
            }
        }
        return fragment
    }

    override fun onResume() {
        super.onResume()
        if (childCode != -1) {
            turnNewFragment(childCode)
        } else if (lastChildFragment == null) {
            val ft = supportFragmentManager.beginTransaction()
            lastChildFragment = JiSecretFragment()
            // The default fragment is tagged with TAB_HOT_NEWS, so a later
            // turnNewFragment(TAB_HOT_NEWS) finds and reattaches it instead of creating an
            // InformationFragment.
            ft.add(R.id.fragmentchild_content, lastChildFragment!!, "" + TAB_HOT_NEWS)
            ft.commit()
        }
    }

    override fun layout(): Int {
        return R.layout.activity_information
    }
}

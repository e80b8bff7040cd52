/*
 * Supplies one FundProfitListFragment per category to a pager, creating each from its category on
 * first request and caching it by position in a SparseArray so later requests reuse it. With a
 * null category list the page count is 0.
 */
package cn.ellevel.user.module.adapter

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import cn.ellevel.user.entity.ListCategory
import cn.ellevel.user.module.fragment.FundProfitListFragment

class CategoryPagerAdapter2(fm: FragmentManager?, private val categories: List<ListCategory>?) : FragmentPagerAdapter(fm!!) {

    private val fragments = SparseArray<FundProfitListFragment>()

    override fun getCount(): Int {
        return categories?.size ?: 0
    }

    override fun getItem(position: Int): Fragment {
        var fragment: FundProfitListFragment? = null
        if (position < fragments.size()) {
            fragment = fragments.get(position)
        }
        if (fragment == null) {
            fragment = FundProfitListFragment.newInstance(categories!![position])
            fragments.put(position, fragment)
        }

        return fragment
    }

    /**
     * Does not call the superclass, so pages leaving the window are not detached or removed by
     * this adapter.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // 页面不做销毁处理
    }

}

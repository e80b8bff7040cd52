/*
 * Feeds a ViewPager one RatingListFragment per ListCategory, building each fragment the first time
 * its position is requested and reusing it afterwards from a SparseArray keyed by position.
 */
package cn.ellevel.user.module.adapter

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import cn.ellevel.user.entity.ListCategory
import cn.ellevel.user.module.fragment.RatingListFragment

class CategoryPagerAdapter( fragmentManager: FragmentManager?, private val categories: List<ListCategory>? ): FragmentPagerAdapter(fragmentManager!!) {
    private val fragmentCache = SparseArray<RatingListFragment>()
    override fun getCount(): Int {
        // A null category list yields no pages.
        return if (categories!= null)  categories.size else 0
    }

    override fun getItem(position: Int): Fragment {
        var tabFragment: RatingListFragment? = null
        if (position < fragmentCache.size()) {
            tabFragment = fragmentCache[position]
        }
        if (null == tabFragment) {
            tabFragment = RatingListFragment.newInstance(categories!!.get(position))
            fragmentCache.put(position, tabFragment)
        }
        return tabFragment
    }

    /**
     * With no body here, the base class never detaches fragments that leave the page range, so
     * they stay attached.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Intentionally does nothing
    }


}

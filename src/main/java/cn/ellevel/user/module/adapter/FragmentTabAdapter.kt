/*
 * Supplies a fixed list of fragments to a view pager, using the title at the same index as each
 * page's tab label.
 */
package cn.ellevel.user.module.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class FragmentTabAdapter(fm: FragmentManager?, listFragment: List<Fragment?>,
                         listTitle: List<String>):
    FragmentPagerAdapter(fm!!) {

    private val fragments = listFragment
    private val titles = listTitle
    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        // A null entry in the list throws here, so every slot must hold a fragment.
        return fragments[position]!!
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }

}

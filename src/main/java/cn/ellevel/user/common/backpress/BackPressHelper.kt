/*
 * Routes a back press through a fragment tree. The activity and fragment overloads reduce to a
 * FragmentManager. Its fragments are offered the press in turn, and if none consumes it, the
 * manager's back stack is popped. A fragment takes part only when it is visible, has a true
 * userVisibleHint and implements BackPressable.
 */
package cn.ellevel.user.common.backpress

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

object BackPressHelper {

    fun dispatchBackPress(hostActivity: FragmentActivity): Boolean = dispatchBackPress(hostActivity.supportFragmentManager)

    fun dispatchBackPress(parent: Fragment): Boolean = dispatchBackPress(parent.childFragmentManager)

    fun dispatchBackPress(fragmentManager: FragmentManager): Boolean {
        val fragments = fragmentManager.fragments ?: return false
        // Walks from the highest index down, so later entries in the fragment list get the first
        // chance to consume the press.
        for (i in fragments.size - 1 downTo 0) {
            if (tryHandleBack(fragments[i])) {
                return true
            }
        }
        return if(fragmentManager.backStackEntryCount > 0) {
            fragmentManager.popBackStack()
            true
        }else{
            false
        }
    }


    fun tryHandleBack(fragment: Fragment?): Boolean =
            fragment != null
                    && fragment.isVisible
                    && fragment.userVisibleHint
                    && fragment is BackPressable
                    && fragment.onBackPressed()
}

/*
 * A dialog fragment that shows the manager introductions layout and closes itself when its action
 * bar view is tapped.
 */
package cn.ellevel.user.module.fragment.dialog

import android.view.View
import cn.ellevel.user.R
import cn.ellevel.user.common.BaseDialogFragment
import kotlinx.android.synthetic.main.fragment_manager_introductions.*

class ManagerIntroductionsFragment : BaseDialogFragment(), View.OnClickListener {

    override fun initView(view: View) {
        action_bar.setOnClickListener(this)
    }

    // Every click ends here and closes the dialog, since only the action bar registers this
    // listener.
    override fun onClick(v: View) {
        dismiss()
    }

    override fun layoutId(): Int = R.layout.fragment_manager_introductions

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        fun newInstance(): ManagerIntroductionsFragment {
            return ManagerIntroductionsFragment()
        }
    }
}

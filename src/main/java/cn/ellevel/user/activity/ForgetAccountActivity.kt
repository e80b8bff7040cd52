/*
 * Hosts a ForgetFragment in the fragment_content container. It reuses any fragment already there,
 * and each resume puts it in the container again.
 */
package cn.ellevel.user.activity

import cn.ellevel.user.R
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.module.fragment.ForgetFragment

class ForgetAccountActivity : BaseActivity() {
    private var fragment: ForgetFragment? = null
    override fun layout(): Int {
        return R.layout.activity_fragment
    }

    override fun initView() {
        // A fragment already in the container is reused; otherwise a new one is created.
        fragment = fm?.findFragmentById(R.id.fragment_content) as? ForgetFragment ?: ForgetFragment.newInstance()
        setStatusBarLightMode(true)
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // Unlike the bank-sign screen, this replace runs on every resume with no check.
        fm?.beginTransaction()?.replace(R.id.fragment_content, fragment!!)?.commit()
    }
}

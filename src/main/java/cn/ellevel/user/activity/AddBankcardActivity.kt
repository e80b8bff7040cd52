/*
 * Shows an AddBankcardFragment as the screen's only content, built from two intent extras.
 * initIntentData reads an int flag, which is -1 when absent, and an optional serialized BankInfo.
 * initView relies on those values to create the fragment, and onResumeFragments attaches it. Pause
 * and resume are reported to MobclickAgent analytics.
 */
package cn.ellevel.user.activity

import android.content.Intent
import cn.ellevel.user.R
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.entity.BankInfo
import cn.ellevel.user.module.fragment.AddBankcardFragment
import com.umeng.analytics.MobclickAgent

class AddBankcardActivity : BaseActivity() {

    companion object {
        const val EXTRA_ADD_BANK = "AddBank"
        const val EXTRA_BANK_INFO = "BankInfo"
    }

    private var fragment: AddBankcardFragment? = null
    private var flag = 0
    private var bankInfo: BankInfo? = null

    override fun initIntentData(intent: Intent?) {
        intent?.run {
            flag = getIntExtra(EXTRA_ADD_BANK, -1)
            // The nullable cast leaves bankInfo null when the extra is missing, so the fragment is
            // then created without bank details.
            bankInfo = getSerializableExtra(EXTRA_BANK_INFO) as BankInfo?
        }
    }

    override fun layout() = R.layout.activity_fragment

    override fun initView() {
        setStatusBarLightMode(true)
        // A new fragment is built on each initView call, but it is attached only when the content
        // view holds no fragment.
        fragment = AddBankcardFragment.create(flag, bankInfo)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // Runs on every fragment resume; a fragment already in the content view (including a
        // restored one) is kept. Throws if initView has not set the fragment.
        if (fm!!.findFragmentById(android.R.id.content) == null) {
            fm!!.beginTransaction().replace(android.R.id.content, fragment!!).commit()
        }
    }
}

/*
 * Hosts a BankSignFragment for the bank passed in the intent. initIntentData reads the BankInfo
 * extra, initView creates the fragment, and onResumeFragments adds it to the content root. Each
 * pause and resume is also reported to MobclickAgent.
 */
package cn.ellevel.user.activity

import android.content.Intent

import cn.ellevel.user.R
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.entity.BankInfo
import cn.ellevel.user.module.fragment.BankSignFragment

import com.umeng.analytics.MobclickAgent

class BankSignActivity : BaseActivity() {
    companion object {
        /**
         * Key for the serialized BankInfo extra read in initIntentData.
         */
        const val EXTRA_BANK_INFO = "BankInfo"
    }

    private var flag: Int = 0
    private var bankInfo: BankInfo? = null
    override fun initIntentData(intent: Intent?) {
        // A missing extra gives null, and null is passed on to the fragment.
        bankInfo = intent?.getSerializableExtra(EXTRA_BANK_INFO) as BankInfo?
    }

    override fun layout(): Int = R.layout.activity_fragment

    private var fragment: BankSignFragment? = null

    override fun initView() {
        setStatusBarLightMode(true)
        // A new fragment is built each time initView runs.
        fragment = BankSignFragment.newInstance(3, bankInfo)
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
        // Runs on every resume; a fragment already in the content root (including a restored one) is kept.
        if (fm?.findFragmentById(android.R.id.content) == null) {
            // The !! throws if initView has not set the fragment by this point.
            fm?.beginTransaction()?.replace(android.R.id.content, fragment!!)?.commit()
        }
    }
}

/*
 * Fetches a fund's share data through FundApi once the page is built and fills two share tables
 * with the result. The fund DTO comes from the launching Intent under EXTRA_FUND_INFO and must be
 * present before initView runs. A loading view is shown while the request runs, and a failure is
 * shown as a toast. The request's Disposable is kept so onDestroy can cancel it.
 */
package cn.ellevel.user.activity

import android.content.Intent

import cn.ellevel.user.R
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.entity.FundDetailBaseInfoDTO
import cn.ellevel.user.entity.FundShareInfo
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.module.widget.ShareTableListLay

import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_fundsshare.*

class FundShareDetailActivity : BaseActivity() {

    companion object {
        const val EXTRA_FUND_INFO = "FundInfo"
    }

    var fundDetailBaseInfoDTO: FundDetailBaseInfoDTO? = null

    private var fundShareInfo: FundShareInfo? = null

    private var shareInfoRequest: Disposable? = null

    private fun loadShareInfo() {
        // A null fundCode is sent as an empty string, but the DTO itself is force-unwrapped.
        shareInfoRequest = FundApi.getFundShareInfo(fundDetailBaseInfoDTO!!.fundCode ?: "")
            .doOnSubscribe {
                loadingView?.showLoading()
            }
            .doFinally {
                // doFinally hides the loader on success, error and disposal alike.
                loadingView?.hideLoading()
            }
            .subscribe({
                fundShareInfo = it
                fillTables()
            }, {
                ToastUtil.showToast(this@FundShareDetailActivity, it.message)
            })
    }

    private fun fillTables() {
        // Fills the share list table and the split table from the same response; it is called only
        // after fundShareInfo is set.
        findViewById<ShareTableListLay>(R.id.layShareDetail).setData(this.fundShareInfo!!.shareList)
        findViewById<ShareTableListLay>(R.id.laySplitDetail).setSplitData(this.fundShareInfo!!.shareSplitList)
    }

    override fun initIntentData(intent: Intent?) {
        fundDetailBaseInfoDTO = intent?.getSerializableExtra(EXTRA_FUND_INFO) as FundDetailBaseInfoDTO?
    }

    override fun initView() {
        setStatusBarLightMode(true)
        loadShareInfo()
    }

    override fun onDestroy() {
        // Disposing before super stops a late response from filling tables on a destroyed page.
        shareInfoRequest?.dispose()
        super.onDestroy()
    }

    override fun layout(): Int {
        return R.layout.activity_fundsshare
    }
}

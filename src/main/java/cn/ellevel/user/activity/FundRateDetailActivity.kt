/*
 * Shows the fee rates and purchase limits for one fund. The fund detail arrives as a serializable
 * extra under FUND_INFO. initView then fetches the fee rates by that fund's code and shows the
 * loading view while the request runs. On success the response is stored and bindRates fills the
 * rate tables and labels; on failure only a toast with the error message appears.
 */
package cn.ellevel.user.activity

import android.content.Intent
import cn.ellevel.user.R
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.entity.FundDetailBaseInfoDTO
import cn.ellevel.user.entity.FundFeeRates
import kotlinx.android.synthetic.main.activity_fundsrate.*

class FundRateDetailActivity : BaseActivity() {
    private var fundDetailBaseInfoDTO: FundDetailBaseInfoDTO? = null
    private var fundFeeRates: FundFeeRates? = null

    override fun layout(): Int {
        return R.layout.activity_fundsrate
    }

    override fun initIntentData(intent: Intent?) {
        fundDetailBaseInfoDTO = intent?.getSerializableExtra(FUND_INFO) as FundDetailBaseInfoDTO?
    }

    override fun initView() {
        setStatusBarLightMode(true)
        loadRates()
    }

    private fun bindRates() {
        // The buy and subscribe rows take subscribeList and allotList with flag 0, and the
        // holding-period row takes redeemList with flag 1.
        layBuyRate!!.setData(fundFeeRates!!.subscribeList, 0)
        laySubscribeRate!!.setData(fundFeeRates!!.allotList, 0)
        layKeepTime!!.setData(fundFeeRates!!.redeemList, 1)


        // Labels mix two sources, the fetched fee rates and the intent's fund detail. For example,
        // minAllot 10 shows "10元".
        txtMoneyStart!!.text = "${fundFeeRates!!.minAllot}元"
        txtFixStart!!.text = "${fundFeeRates!!.minFixAllot}元"
        txtFirstBuy!!.text = "${fundDetailBaseInfoDTO!!.minBidsamountByindi}元"
        txtAddBuy!!.text = "${fundDetailBaseInfoDTO!!.minAppbidsamountByindi}元"
        txtSingleLeastLimit!!.text = "${fundFeeRates!!.minRedemptionvol}份"
        txtAccountLeastPortion!!.text = "${fundFeeRates!!.minAccountbalance}份"
        tv_sellServerRate!!.text = "${fundDetailBaseInfoDTO!!.saleRate}%"
        tv_fundManageRate!!.text = "${fundDetailBaseInfoDTO!!.manageRate}%"
        tv_fundTrustManageRate!!.text = "${fundDetailBaseInfoDTO!!.trusteeRate}%"
    }

    private fun loadRates() {
        // A null fund code is sent as an empty string.
        FundApi.fetchFundFeeRates(fundDetailBaseInfoDTO!!.fundCode ?: "")
            .doOnSubscribe {
                loadingView?.show()
            }
            .doFinally {
                loadingView?.hide()
            }
            .subscribe({
                fundFeeRates = it
                bindRates()
            }, {
                // On error fundFeeRates stays null and bindRates is never called.
                ToastUtil.showToast(this@FundRateDetailActivity, it.message)
            })
    }

    companion object {
        /**
         * Extra key under which callers pass the FundDetailBaseInfoDTO.
         */
        const val FUND_INFO = "FundInfo"
    }
}

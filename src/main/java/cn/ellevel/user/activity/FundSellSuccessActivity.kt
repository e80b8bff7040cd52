/*
 * Shows the result page after a fund sell order: the fund and bank card, the sold amount, the
 * order and expected arrival times, and an optional ad banner. initIntentData stores the selected
 * bank, trade info and share amount from the launching Intent. initView then wires the click
 * handlers and calls initData, which fills the views from those stored fields. The first ad is
 * kept in a field so the click handler can open its page. The check-assets button routes to the
 * main screen and closes this page.
 */
package cn.ellevel.user.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.ellevel.user.R
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.entity.Activities
import cn.ellevel.user.entity.BankInfo
import cn.ellevel.user.entity.TradeSuccessInfo
import cn.ellevel.user.extend.load
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.common.Utils

import java.math.BigDecimal

class FundSellSuccessActivity : BaseActivity(), View.OnClickListener {

    private var tradeInfo: TradeSuccessInfo? = null
    private var selectBank: BankInfo? = null
    /**
     * Set only when the trade info has at least one ad; while null, tapping the banner does
     * nothing.
     */
    private var ad: Activities? = null
    /**
     * Amount text taken from the Intent, not from the trade info; it is shown as the sold money
     * value.
     */
    private var share: String? = null

    private fun initData() {
        // Without a bank in the Intent, the name, code and bank views keep their layout defaults.
        selectBank?.let {
            this.findViewById<TextView>(R.id.fund_name).text = it.fundName
            this.findViewById<TextView>(R.id.fund_code).text = "(" + it.fundCode + ")"
            this.findViewById<TextView>(R.id.bank_info).text = it.bankName + "|尾号 (" + it.subAccount + ")"
        }

        tradeInfo?.let {

            // A null or empty share shows "0.00"; otherwise the text is parsed as a BigDecimal and
            // formatted, so "1000" goes through formatMoney2.
            this.findViewById<TextView>(R.id.money).text = if (StringUtil.isEmpty(share)) "0.00" else Utils.formatMoney2(BigDecimal(share))
            this.findViewById<TextView>(R.id.time_one).text = it.orderTime
            this.findViewById<TextView>(R.id.time_two).text = "预计到账 ${it.confirmDate}"

            val adList = it.adList
            // 活动广告
            if ((adList?.size ?: 0) > 0) {
                this.findViewById<ImageView>(R.id.iv_ad).visibility = View.VISIBLE
                //取最前顺位广告
                ad = adList!![0]
                this.findViewById<ImageView>(R.id.iv_ad).load(ad?.imageUrl, R.drawable.img_null, R.drawable.img_null)
            } else {
                this.findViewById<ImageView>(R.id.iv_ad).visibility = View.GONE
            }
        }
    }

    override fun initIntentData(intent: Intent?) {
        intent?.let {
            this.selectBank = it.getSerializableExtra("selectBank") as BankInfo?
            this.tradeInfo = it.getSerializableExtra("tradeInfo") as TradeSuccessInfo?
            this.share = it.getStringExtra("share")
        }
    }

    override fun initView() {
        findViewById<TextView>(R.id.check_assets).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_ad).setOnClickListener(this)

        initData()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_ad -> { // 广告
                ad?.let {
                    Utils.goToPages(this@FundSellSuccessActivity, it, it.title)
                }
            }
            R.id.check_assets -> { // 查看资产
                // Opens the main screen with index 3 and finishes this page, so back does not
                // return to the result.
                PageRouter.toMain(this@FundSellSuccessActivity, 3)
                finish()
            }

            else -> {
            }
        }
    }

    override fun layout(): Int {
        return R.layout.activity_fund_sell_success_layout
    }
}

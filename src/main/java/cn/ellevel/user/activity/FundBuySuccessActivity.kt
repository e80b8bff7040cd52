/*
 * Shows the result screen after a fund purchase, filling it from three serializable intent extras:
 * the fund, the chosen bank card and the trade result. initIntentData stores the extras in fields,
 * and initView attaches the click listeners and then calls initData to copy them into the views.
 * initData also keeps the first advertisement of the trade, which onClick later opens when the
 * banner is tapped. Each of the two navigation buttons routes to the main page with a different
 * index and then closes this screen.
 */
package cn.ellevel.user.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.ellevel.user.R
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.entity.Activities
import cn.ellevel.user.entity.BankInfo
import cn.ellevel.user.entity.FundTradeInfo
import cn.ellevel.user.entity.TradeSuccessInfo
import cn.ellevel.user.extend.load
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.common.Utils

class FundBuySuccessActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set only from the intent extras in initIntentData; each stays null when its extra is
     * missing, and initData then leaves the matching views unchanged.
     */
    private var mFund: FundTradeInfo? = null
    private var tradeInfo: TradeSuccessInfo? = null
    private var selectBank: BankInfo? = null
    /**
     * First entry of the trade's adList, written by initData and read by onClick; it stays null
     * when there is no ad, so a banner tap then does nothing.
     */
    private var ad: Activities? = null


    private fun initData() {

        mFund?.let {
            findViewById<TextView>(R.id.fund_name).text = it.fundName
            findViewById<TextView>(R.id.fund_code).text = "(" + it.fundCode + ")"
        }
        selectBank?.let {
            findViewById<TextView>(R.id.bank_info).text = it.bankName + "|尾号 (" + it.bankAccount + ")"
        }
        tradeInfo?.let { info ->
            findViewById<TextView>(R.id.money).text = if (info.balance == null) "" else Utils.formatMoney2(info.balance)
            findViewById<TextView>(R.id.time_one).text = info.orderTime
            findViewById<TextView>(R.id.time_three).text = "预计到账 ${info.confirmDate} (如遇节假日顺延)"
            val adList = info.adList
            // A null list and an empty list both count as size 0 and hide the banner; otherwise
            // only the first ad is shown, using img_null as the placeholder and error image.
            if ((adList?.size ?: 0) > 0) {
                findViewById<ImageView>(R.id.iv_buy_ad).visibility = View.VISIBLE
                ad = adList!![0]
                findViewById<ImageView>(R.id.iv_buy_ad).load(ad?.imageUrl, R.drawable.img_null, R.drawable.img_null)
            } else {
                findViewById<ImageView>(R.id.iv_buy_ad).visibility = View.GONE
            }
        }
    }

    override fun initIntentData(intent: Intent?) {
        intent?.let {
            mFund = it.getSerializableExtra("fund") as FundTradeInfo?
            selectBank = it.getSerializableExtra("selectBank") as BankInfo?
            tradeInfo = it.getSerializableExtra("tradeInfo") as TradeSuccessInfo?
        }
    }

    override fun initView() {
        setStatusBarLightMode(true)
        findViewById<TextView>(R.id.check_assets).setOnClickListener(this)
        findViewById<TextView>(R.id.continue_buy).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_buy_ad).setOnClickListener(this)
        // Called after the listeners are attached; it reads the fields that initIntentData must
        // already have filled.
        initData()
    }

    override fun layout(): Int = R.layout.activity_fund_buy_success

    override fun onClick(v: View) {
        when (v.id) {
            R.id.continue_buy -> {
                PageRouter.toMain(this, 2)
                finish()
            }
            R.id.iv_buy_ad -> {
                ad?.let { Utils.goToPages(this, it, it.title) }
            }
            R.id.check_assets -> {
                PageRouter.toMain(this, 3)
                finish()
            }
        }
    }
}

/*
 * Shows the result of a shift-in trade from three Serializable intent extras: a fund, a bank and a
 * trade-result object. The fields set in initIntentData are read by initData, which initView
 * calls, so they must be filled before initView runs. A null extra just leaves its part of the
 * screen as the layout defines it. initData also keeps the first ad of the trade result in the ad
 * field, which onClick reads when the banner is tapped, and the continue button passes the fund
 * code on to WalletShiftInActivity.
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
import cn.ellevel.user.module.common.Utils

class WalletShiftInResultDetailActivity : BaseActivity(), View.OnClickListener {
    override fun layout(): Int = R.layout.activity_wallet_shiftin_resultdetail

    /**
     * Trade result from the "tradeInfo" extra; it drives the amount, both time lines and the ad
     * banner.
     */
    private var tradeInfo: TradeSuccessInfo? = null
    private var selectBank: BankInfo? = null
    private var mFund: FundTradeInfo? = null
    /**
     * First entry of the trade result's adList, set in initData; it stays null when the list is
     * missing or empty.
     */
    private var ad: Activities? = null

    /**
     * Each extra is cast with a nullable cast, so a missing key gives null, while an extra of
     * another type would throw ClassCastException.
     */
    override fun initIntentData(intent: Intent?) {
        if (intent != null) {
            mFund = intent.getSerializableExtra("fund") as FundTradeInfo?
            selectBank = intent.getSerializableExtra("selectBank") as BankInfo?
            tradeInfo = intent.getSerializableExtra("tradeInfo") as TradeSuccessInfo?
        }
    }

    override fun initView() {
        setStatusBarLightMode(true)

        findViewById<View>(R.id.back).setOnClickListener(this)
        findViewById<View>(R.id.continue_shift_in).setOnClickListener(this)
        val ivAd = findViewById<ImageView>(R.id.iv_ad)
        // The listener is attached even when initData later hides the banner; a view set to GONE
        // receives no taps.
        ivAd.setOnClickListener(this)
        initData()
    }

    private fun initData() {
        if (selectBank != null) {
            val bankInfo = findViewById<TextView>(R.id.bank_info)
            bankInfo.text =
                selectBank!!.bankName.toString() + "|" + "尾号 (" + selectBank!!.bankAccount + ")"
        }
        if (tradeInfo != null) {
            val money = findViewById<TextView>(R.id.money)
            money.text = if (tradeInfo!!.balance == null) "0.00" else Utils.formatMoney2(
                tradeInfo!!.balance
            )
            val timeOne = findViewById<TextView>(R.id.time_one)
            // orderTime is shown as it is stored in the trade result, followed by a fixed suffix.
            timeOne.text = tradeInfo!!.orderTime + "(今天)"
            val timeThree = findViewById<TextView>(R.id.time_three)
            timeThree.text =
                "预计到账 " + tradeInfo!!.confirmDate + " (如遇节假日顺延)"
            // A null adList counts as size 0, so a null list and an empty list both hide the
            // banner; with three ads, only the first is shown and kept.
            if ((tradeInfo!!.adList?.size ?: 0) > 0) {
                val ivAd = findViewById<ImageView>(R.id.iv_ad)
                ivAd.visibility = View.VISIBLE
                ad = tradeInfo!!.adList!![0]
                val ivAd1 = findViewById<ImageView>(R.id.iv_ad)
                ivAd1.load(ad?.imageUrl, R.drawable.img_null, R.drawable.img_null)
            } else {
                val ivAd = findViewById<ImageView>(R.id.iv_ad)
                ivAd.visibility = View.GONE
            }
        }
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.back -> finish()
            // Reopens shift-in for the same fund code; without a fund the tap is ignored. Finishing
            // here keeps this result screen off the back stack.
            R.id.continue_shift_in -> {
                val intent = Intent(this, WalletShiftInActivity::class.java)
                mFund?.let {
                    intent.putExtra(
                        "fundCode",
                        it.fundCode
                    )
                    startActivity(intent)
                    finish()
                }
            }
            R.id.iv_ad -> {
                if (ad != null) {
                    // The null check covers taps when no ad was stored; otherwise the ad and its
                    // title go to Utils.goToPages.
                    Utils.goToPages(this, ad!!, ad!!.title)
                }
            }
        }
    }
}

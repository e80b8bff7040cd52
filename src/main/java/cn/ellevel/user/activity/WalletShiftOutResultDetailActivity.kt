/*
 * Shows the result of a shift-out trade from a bank, a trade-result object and a share amount
 * string passed as intent extras. The amount comes from the share string rather than from the
 * trade result, but it is only filled in when a trade result is present. As on the shift-in result
 * screen, initData keeps the first ad of the trade result in the ad field for the banner tap, and
 * back finishes the activity.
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
import cn.ellevel.user.module.common.Utils
import java.math.BigDecimal

class WalletShiftOutResultDetailActivity : BaseActivity(), View.OnClickListener {
    override fun layout(): Int = R.layout.activity_wallet_shiftout_result

    private var tradeInfo: TradeSuccessInfo? = null
    private var selectBank: BankInfo? = null
    /**
     * Amount as text from the "share" extra; initData parses it with BigDecimal.
     */
    private var share: String? = null
    private var ad: Activities? = null

    override fun initIntentData(intent: Intent?) {
        if (intent != null) {
            selectBank = intent.getSerializableExtra("selectBank") as BankInfo?
            tradeInfo = intent.getSerializableExtra("tradeInfo") as TradeSuccessInfo?
            share = intent.getStringExtra("share")
        }
    }

    override fun initView() {
        setStatusBarLightMode(true)

        findViewById<View>(R.id.back).setOnClickListener(this)
        val ivAd = findViewById<ImageView>(R.id.iv_ad)
        ivAd.setOnClickListener(this)
        initData()
    }

    private fun initData() {
        if (selectBank != null) {
            val bankInfo = findViewById<TextView>(R.id.bank_info)
            bankInfo.text =
                selectBank!!.bankName.toString() + " | " + "尾号 (" + selectBank!!.subAccount + ")"
        }
        if (tradeInfo != null) {
            val money = findViewById<TextView>(R.id.money)
            // When StringUtil.isEmpty reports share as empty, 0.00 is shown; otherwise the string
            // must be a plain decimal, since BigDecimal("12.5") parses but "12,5" throws
            // NumberFormatException.
            money.text = if (StringUtil.isEmpty(share)) "0.00" else Utils.formatMoney2(
                BigDecimal(share)
            )
            val timeOne = findViewById<TextView>(R.id.time_one)
            timeOne.text = tradeInfo!!.orderTime
            val timeTwo = findViewById<TextView>(R.id.time_two)
            // Unlike the shift-in screen, no holiday note and no today suffix is added here.
            timeTwo.text = "预计到账 " + tradeInfo!!.confirmDate
            // A null or empty adList hides the banner and leaves ad null; otherwise the first ad
            // is loaded and stored.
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
            R.id.iv_ad -> {
                Utils.goToPages(this, ad!!, ad!!.title)
            }
        }
    }
}

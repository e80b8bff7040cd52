/*
 * Shows the result screen after a combination fund purchase. It lists the returned order entries
 * in a vertical RecyclerView and, when the result carries ads, shows the first one as a clickable
 * image. initIntentData has to run before initView, because initView only fills the list and ad
 * when tradeInfo was read from the intent. The two buttons open the main screen and close this
 * one.
 */
package cn.ellevel.user.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.ellevel.user.R
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.entity.Activities
import cn.ellevel.user.entity.CombinationFundInfo
import cn.ellevel.user.extend.load
import cn.ellevel.user.module.adapter.FundOfFundBuyResultDetailRecyclerAdapter
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.common.Utils
import kotlinx.android.synthetic.main.activity_fund_of_fund_buy_success.*

class FundOfFundBuySuccessActivity : BaseActivity(), View.OnClickListener {


    // Read from the "tradeInfo" serializable extra; while it is null, initView skips initData
    // entirely.
    private var tradeInfo: CombinationFundInfo? = null
    private var planCode: String? = null
    // Keeps the first ad from the trade info so the ad click can open it; it stays null when
    // adList is null or empty.
    private var ad: Activities? = null

    private var recyclerAdapter: FundOfFundBuyResultDetailRecyclerAdapter? = null



    private fun initData() {
        val listData =
            tradeInfo!!.orderList
        recyclerAdapter = FundOfFundBuyResultDetailRecyclerAdapter(
            this,
            listData
        )
//        加载recyclerview
        recyclerview!!.adapter = recyclerAdapter

//        初始化成功广告
        if ((tradeInfo!!.adList?.size ?: 0) > 0) {
            iv_ad!!.visibility = View.VISIBLE
            // Only the first entry is shown, even if several ads are returned.
            ad = tradeInfo!!.adList!![0]
            // img_null serves as both the placeholder and the error image.
            iv_ad!!.load(ad?.imageUrl, R.drawable.img_null, R.drawable.img_null)
        } else {
            iv_ad!!.visibility = View.GONE
        }
    }

    override fun initIntentData(intent: Intent?) {
        if (intent != null) {
            tradeInfo =
                getIntent().getSerializableExtra("tradeInfo") as CombinationFundInfo?
            planCode = getIntent().getStringExtra("planCode")
        }
    }

    override fun layout(): Int {
        return R.layout.activity_fund_of_fund_buy_success
    }

    override fun initView() {
        check_assets.setOnClickListener(this)
        continue_buy.setOnClickListener(this)
        iv_ad.setOnClickListener(this)

        recyclerview!!.setHasFixedSize(true)
        val manager = LinearLayoutManager(this)
        recyclerview!!.layoutManager = manager
        // Without trade info the RecyclerView gets no adapter and the ad image keeps its layout
        // state.
        if (tradeInfo != null) {
            initData()
        }
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.check_assets -> {
                // Both buttons pass a different value to PageRouter.toMain and then call finish,
                // so Back does not return to this result screen.
                PageRouter.toMain(
                    this,
                    3
                )
                finish()
            }
            R.id.continue_buy -> {
                PageRouter.toMain(
                    this,
                    2
                )
                finish()
            }
            // The ad image is only visible when initData has assigned ad.
            R.id.iv_ad -> Utils.goToPages(
                this,
                ad!!,
                ad!!.title
            )
        }
    }

}

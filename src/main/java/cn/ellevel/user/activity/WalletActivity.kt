/*
 * Shows the user's wallet balances, fetched through FundService, and opens the transfer-in,
 * transfer-out and trade-history screens. onResume starts a load-type request that shows a loading
 * dialog. Pull-to-refresh starts a refresh-type request and also broadcasts ACTION_REFRESH with a
 * page index. Each new request disposes the previous one. The result is cached in walletInfo,
 * which showAssetsData and every click branch except back and history read. isShowNum records
 * whether the total is masked, and that masking survives data reloads.
 */
package cn.ellevel.user.activity

import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.ellevel.user.R
import cn.ellevel.user.ShijiApplication
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.common.util.dp2px
import cn.ellevel.user.entity.WalletInfo
import cn.ellevel.user.extend.getCompatColor
import cn.ellevel.user.http.api.FundService
import cn.ellevel.user.module.common.BusinessTool
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.module.fragment.WalletChartFragment
import cn.ellevel.user.network.error.ApiException
import cn.ellevel.user.widget.LoadingView
import cn.ellevel.user.widget.tagflowlayout.FlowLayout
import cn.ellevel.user.widget.tagflowlayout.TagAdapter
import cn.ellevel.user.widget.tagflowlayout.TagFlowLayout
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_wallet_layout.*
import java.math.BigDecimal

class WalletActivity : BaseActivity(), View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private var loadingView: LoadingView? = null

    var chartFragment: WalletChartFragment? = null

    /**
     * When true, the total is shown as stars; both showAssetsData and the showwhole_amount toggle
     * read it.
     */
    private var isShowNum: Boolean = false
    private var walletInfo: WalletInfo? = null
    /**
     * Keeps the in-flight request so a newer request or onDestroy can dispose it.
     */
    private var walletRequest: Disposable? = null


    companion object {
        /**
         * LOAD_TYPE shows and dismisses the loading dialog and may redirect network errors;
         * REFRESH_TYPE only stops the swipe spinner.
         */
        private const val LOAD_TYPE = 1
        private const val REFRESH_TYPE = 2

        const val ACTION_REFRESH = "refresh"
        const val EXTRA_PAGE_INDEX = "pageIndex"
    }


    private val taglist = ArrayList<String>()

    override fun layout(): Int {
        return R.layout.activity_wallet_layout
    }

    private fun initData() {
        taglist.add("存取便利")
        taglist.add("无锁定期")
        taglist.add("低风险")
        taglist.add("零手续费")
        addTextMethod(taglist, tag_bar)
    }

    private fun requestInitData(requestId: Int) {
        // Disposing first stops a slower earlier response from overwriting newer data.
        walletRequest?.dispose()
        walletRequest = FundService.getWalletInfo().doOnSubscribe {
            if (requestId == LOAD_TYPE) {
                loadingView?.show()
            }
        }.doFinally {
            if (requestId == LOAD_TYPE) {
                loadingView?.dismiss()
            }
            if (requestId == REFRESH_TYPE) {
                // The spinner is cleared 1000 ms after the request ends, whether it succeeded or
                // failed.
                swipe_container.postDelayed(object : Runnable {
                    override fun run() {
                        swipe_container.isRefreshing = false
                    }
                }, 1000)
            }
        }.subscribe({ t ->
            walletInfo = t
            showAssetsData()
        }, { e: Throwable ->
            if (requestId == LOAD_TYPE && e is ApiException) {
                val errorCode = e.apiCode.toInt()
                if (Utils.isNetErrorCode(errorCode)) {
                    Utils.goToFundTips(errorCode, e.message, "2", "", this)
                    return@subscribe
                }
            }
            ToastUtil.showToast(e.message)
        })
    }

    /**
     * 下拉刷新
     */
    private fun initRequest() {
        requestInitData(REFRESH_TYPE)
        val intent = Intent(ACTION_REFRESH)
        intent.putExtra(EXTRA_PAGE_INDEX, "KnowTime")
        sendBroadcast(intent)
    }

    /**
     * 显示数据
     */
    private fun showAssetsData() {
        val detail = walletInfo ?: return
        // Honouring isShowNum here keeps a masked total hidden after a reload.
        tv_totalmoney.text = if (isShowNum) "*****" else detail.totalWorthValue.toString()
        tv_yesterday_income.text = detail.totalDayIncome
        tv_total_income.text = detail.totalAccumulateIncome
        // The withdraw button looks active only if neither total nor available value equals zero;
        // a null value makes the safe call yield null, which is not 0, so null counts as non-zero.
        // Example: total 100, available 0 gives the grey style. The same test gates the shift_out
        // click.
        if (detail.totalWorthValue?.compareTo(BigDecimal.ZERO) != 0 && detail.totalAvailWorthValue?.compareTo(BigDecimal.ZERO) != 0) {
            shift_out.setBackgroundColor(getCompatColor(R.color.color_ffffff))
            shift_out.setTextColor(getCompatColor(R.color.color_cca25d))
        } else {
            shift_out.setBackgroundColor(getCompatColor(R.color.color_cccccc))
            shift_out.setTextColor(getCompatColor(R.color.color_ffffff))
        }
        val tipsStr: String = resources.getString(R.string.txt_wallet_introduced)
        val str = String.format(tipsStr, detail.walletDetail)
        fund_code.text = str

        // BigDecimal.compareTo returns -1, 0 or 1, so this means strictly positive: 0.00 pending
        // hides the row, while 5.20 shows it with "5.20" formatted into txt_wallet_tips.
        if (detail.totalWaitWorthValue != null && detail.totalWaitWorthValue?.compareTo(BigDecimal.ZERO) == 1) {
            ll_assets_tips.visibility = View.VISIBLE
            val tipsMoney: String = resources.getString(R.string.txt_wallet_tips)
            val tipsStr = String.format(tipsMoney, detail.totalWaitWorthValue.toString())
            tv_assets_tips.text = tipsStr
        } else {
            ll_assets_tips.visibility = View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results without data are ignored. Only whichSelected equal to "1" reloads the data; a
        // missing or any other value closes this screen.
        if (requestCode == 4144 && data != null) {
            val strResult: String? = data.getStringExtra("whichSelected")
            if (TextUtils.isEmpty(strResult) || strResult != "1") {
                this@WalletActivity.finish()
            } else {
                initRequest()
            }
        }
    }

    override fun initView() {
        setStatusBarLightMode(false)
        loadingView = LoadingView(this)
        swipe_container.setProgressViewOffset(false, -80, 200)
        swipe_container.setColorSchemeResources(R.color.color_cca25d)
        swipe_container.setOnRefreshListener(this)
        shift_out.setOnClickListener(this)
        findViewById<View>(R.id.showwhole_amount).setOnClickListener(this)
        findViewById<View>(R.id.back_button).setOnClickListener(this)
        findViewById<View>(R.id.transaction_history).setOnClickListener(this)
        findViewById<View>(R.id.shift_in).setOnClickListener(this)
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        chartFragment = WalletChartFragment.createInstance()
        // The chart fragment is added into layout_chart on each initView call and kept in
        // chartFragment.
        transaction.add(R.id.layout_chart, chartFragment!!)
        transaction.commit()
        initData()
    }

    override fun onClick(v: View) {
        // Rapid repeat taps are dropped before any branch runs.
        if (Utils.isFastDoubleClick()) {
            return
        }

        when (v.id) {
            R.id.shift_in -> { // 转入
                // Transfer-in needs loaded data, because it passes walletInfo's fundCode on.
                if (walletInfo == null) {
                    return
                }
                BusinessTool.check(this, "1") {
                    PageRouter.toWalletShiftInPage(this, walletInfo?.fundCode)
                }
            }
            R.id.shift_out -> { // 转出
                val detail = walletInfo ?: return

                // Same zero test as in showAssetsData, so a tap on the grey button does nothing.
                if (detail.totalWorthValue?.compareTo(BigDecimal.ZERO) != 0 && detail.totalAvailWorthValue?.compareTo(BigDecimal.ZERO) != 0) {
                    PageRouter.toWalletShiftOutPage(this, detail.fundCode)
                }
            }
            R.id.back_button -> finish()
            R.id.showwhole_amount -> {

                val detail = walletInfo ?: return

                // Flips between masked and plain text directly, without a reload.
                if (!isShowNum) {
                    tv_totalmoney.text = "*****"
                    isShowNum = true
                } else {
                    tv_totalmoney.text = detail.totalWorthValue.toString()
                    isShowNum = false
                }
            }
            R.id.transaction_history -> {
                val intent = Intent(this, TradeRecordActivity::class.java)
                intent.putExtra("IsWalletType", true)
                startActivity(intent)
            }
        }
    }

    override fun onRefresh() {
        initRequest()
    }

    override fun onResume() {
        super.onResume()
        // Reloads with the dialog on every resume, including returns from pages this screen
        // opened.
        requestInitData(LOAD_TYPE)
    }

    override fun onDestroy() {
        // Disposed before super so a late response does not update views of a destroyed activity.
        walletRequest?.dispose()
        super.onDestroy()
    }

    /**
     * 标签
     *
     * @param couponsList 标签文字
     * @param tagBar 标签容器
     */
    private fun addTextMethod(couponsList: ArrayList<String>?, tagBar: TagFlowLayout?) {
        // A null or empty list leaves the tag bar untouched.
        if (couponsList == null || couponsList.size == 0) {
            return
        }
        // toList hands the adapter a separate list, so later changes to taglist don't reach it.
        val richItemAdapter = object : TagAdapter<String>(couponsList.toList()) {
            override fun getView(parent: FlowLayout?, position: Int, s: String?): View {
                // Both values are 8 dp. leftPadding is also used as the right margin, while the
                // vertical padding of 15 is in raw pixels.
                val marginTop = dp2px(8f)
                val leftPadding = dp2px(8f)
                val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                layoutParams.setMargins(0, marginTop, leftPadding, 0)
                val tv = TextView(ShijiApplication.getInstance()!!)
                tv.layoutParams = layoutParams
                tv.setPadding(leftPadding, 15, leftPadding, 15)
                tv.setLeft(0)
                tv.textSize = 12f
                tv.setTextColor(ShijiApplication.getInstance()!!.getCompatColor(R.color.color_cca25d))
                tv.gravity = Gravity.CENTER
                tv.setSingleLine()
                tv.text = s
                tv.setBackgroundResource(R.drawable.shape_round_corners_stroke)
                return tv
            }
        }
        // Throws if tagBar is null, though an empty list has already returned above.
        tagBar!!.adapter = richItemAdapter
    }
}

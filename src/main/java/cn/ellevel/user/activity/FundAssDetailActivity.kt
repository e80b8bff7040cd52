/*
 * Shows one fund's detail screen: it loads the detail for the code passed in the Intent and fills
 * a header, the fund name, four action buttons and a list of order rows. The first load and each
 * pull-to-refresh run the same request; on success the response is kept in fundData and its
 * gmAsset in fundInfo, and setData redraws everything from those two fields. Click handlers either
 * route to other screens, some only after BusinessTool.check passes, or finish the activity. The
 * request's subscription is held in a CompositeDisposable that is cleared in onDestroy.
 */
package cn.ellevel.user.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.ellevel.user.R
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.entity.FundAssDetail
import cn.ellevel.user.entity.FundAssDetailTopInfo
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.module.adapter.FundAssDetailAdatper
import cn.ellevel.user.module.common.BusinessTool
import cn.ellevel.user.module.common.DialogTool
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.widget.CustomAlertDialog
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_fund_ass_detail.*

class FundAssDetailActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    // fundCode stays null when the Intent or its EXTRA_FUND_CODE extra is absent, and
    // requestDetailData sends whatever value is here.
    override fun initIntentData(intent: Intent?) {
        fundCode = intent?.getStringExtra(EXTRA_FUND_CODE)
    }

    private var fundCode: String? = null
    // Both stay null until the first successful response, which is why most click handlers return
    // early while fundInfo is null.
    private var fundData: FundAssDetail? = null
    private var fundInfo: FundAssDetailTopInfo? = null
    // Holds every detail request's subscription so onDestroy can dispose of them all at once.
    private val disposables = CompositeDisposable()


    override fun layout(): Int {
        return R.layout.activity_fund_ass_detail
    }

    // 1 首次加载, 2 下拉刷新
    private fun requestDetailData(requestId: Int) {
        // requestId only decides whether the full-screen loading view is shown; the swipe spinner
        // is turned off in doFinally for either mode, after success or error.
        disposables.add(FundApi.service.getFundAssDetail(fundCode)
                .doOnSubscribe(Consumer<Disposable?> { d ->
                    if (requestId == LOADING_MODE) {
                        loadingView?.showLoading()
                    }
                })
                .doFinally(Action {
                    if (requestId == LOADING_MODE) {
                        loadingView?.hideLoading()
                    }
                    swipe_container.setRefreshing(false)
                })
                .subscribe(Consumer<FundAssDetail?> { result ->
                    fundData = result
                    // fundInfo must be assigned before setData, because setData reads it
                    // throughout.
                    fundInfo = fundData!!.gmAsset
                    setData()
                }, Consumer<Throwable> { throwable ->
                    if (!StringUtil.isEmpty(throwable.message)) ToastUtil.showToast(this@FundAssDetailActivity,
                            throwable.message)
                }))
    }


    private fun CheckBtnBuyStatus() {
        // Buying is enabled only when fundStatus is non-empty and matches none of the seven listed
        // codes. For example "1" enables it and "a" disables it; the comparison is case-sensitive,
        // so "A" enables it, and a null or empty status disables it.
        if (!TextUtils.isEmpty(fundInfo!!.fundStatus) && ("2" != fundInfo!!.fundStatus
                        && "3" != fundInfo!!.fundStatus
                        && "4" != fundInfo!!.fundStatus
                        && "5" != fundInfo!!.fundStatus
                        && "9" != fundInfo!!.fundStatus
                        && "a" != fundInfo!!.fundStatus
                        && "E" != fundInfo!!.fundStatus)) {
            tv_buy.isEnabled = true
            tv_buy.text = "购买"
        } else {
            tv_buy.text = "暂停购买"
            tv_buy.isEnabled = false
        }
    }

    //购买
    private fun buyAction() {
        PageRouter.toFundBuy(this, fundCode)
    }

    private fun setData() {
        adapter!!.setHeadData(fundData!!.gmAsset)
        // An empty or null abbreviation is shown as empty text.
        tv_name.text = if (TextUtils.isEmpty(fundInfo!!.fundNameAbbr)) "" else fundInfo!!.fundNameAbbr

        CheckBtnBuyStatus()

        if (!fundInfo!!.IsCanFixAllot()) {
            tv_vote.isEnabled = false
            line_vote_left.visibility = View.GONE
            line_vote_right.visibility = View.GONE
        } else {
            tv_vote.isEnabled = true
            line_vote_left.visibility = View.VISIBLE
            line_vote_right.visibility = View.VISIBLE
        }

        // Transfer needs both IsCanConvert and IsCanSale. This block runs after the fixed-allot
        // block, so its setting of line_vote_right is the one that stays: for example, fixed allot
        // allowed but convert not gives an enabled tv_vote with that line hidden.
        if (fundInfo!!.IsCanConvert() && fundInfo!!.IsCanSale()) {
            tv_transforms.isEnabled = true
            line_vote_right.visibility = View.VISIBLE
            line_transforms_right.visibility = View.VISIBLE
        } else {
            tv_transforms.isEnabled = false
            line_vote_right.visibility = View.GONE
            line_transforms_right.visibility = View.GONE
        }


        //赎回状态
        if (!TextUtils.isEmpty(fundInfo!!.fundStatus) && "6" == fundInfo!!.fundStatus) {
            // Status "6" is checked before IsCanSale, so it disables selling with the 停止赎回 label
            // even when sale is allowed. Every branch also rewrites line_transforms_right,
            // overriding the transfer block above.
            line_transforms_right.visibility = View.GONE
            tv_sell.text = "停止赎回"
            tv_sell.isEnabled = false
        } else if (!fundInfo!!.IsCanSale()) {
            line_transforms_right.visibility = View.GONE
            tv_sell.text = "卖出"
            tv_sell.isEnabled = false
        } else {
            line_transforms_right.visibility = View.VISIBLE
            tv_sell.text = "卖出"
            tv_sell.isEnabled = true
        }


        // Rows are always cleared; new rows are appended only when orderGmList has at least one
        // entry, so a null or empty list leaves the adapter empty.
        adapter!!.list.clear()
        if ((if (fundData != null && fundData?.orderGmList != null) fundData?.orderGmList?.size
                        ?: 0 else 0) > 0) {
            adapter!!.appendToList(fundData?.orderGmList)
        }
        // A full refresh is needed because rows were cleared and possibly replaced in one step.
        adapter!!.notifyDataSetChanged()
    }


    private var adapter: FundAssDetailAdatper? = null
    private var customAlertDialog: CustomAlertDialog? = null

    private fun tipsDialog() {
        // The message combines the fund's risk level name with the user's. The confirm button runs
        // buyAction and the cancel button dismisses the dialog held in customAlertDialog.
        customAlertDialog = DialogTool.showTipsDialog(this, "风险提示",
                "当前所选基金风险等级为\"${Utils.getRiskLevelName(fundInfo!!.fundRiskLevel)}\"," +
                        "您的风险等级为\"${Utils.getUserRiskLevelName()}\"," +
                        "超出您当前的风险承受能力", "继续购买", "取消",
                { _: CustomAlertDialog? ->
                    buyAction()
                    false
                },
                { _: CustomAlertDialog? ->
                    customAlertDialog!!.dismiss()
                    false
                })
    }

    override fun initView() {
        setStatusBarLightMode(true)
        iv_back.setOnClickListener(this)
        tv_vote.setOnClickListener(this)
        tv_transforms.setOnClickListener(this)
        tv_buy.setOnClickListener(this)
        tv_sell.setOnClickListener(this)
        tv_xq.setOnClickListener(this)
        swipe_container.setProgressViewOffset(false, -80, 200)
        swipe_container.setColorSchemeResources(R.color.color_cca25d)
        swipe_container.setOnRefreshListener(this)
        recyclerview.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(this@FundAssDetailActivity)
        recyclerview.setLayoutManager(layoutManager)
        // The adapter must be assigned before requestDetailData runs, because setData dereferences
        // it when the response arrives.
        adapter = FundAssDetailAdatper(this@FundAssDetailActivity).apply {
            setHasMoreDataAndFooter(false, false)
            setOnItemClickListener { _, _, _ ->
            }
        }
        recyclerview.setAdapter(adapter)
        requestDetailData(LOADING_MODE)
        // The code text comes straight from the Intent, so it appears before the request finishes.
        tv_code.text = fundCode
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()
            R.id.tv_vote -> {
                if (fundInfo == null) return
                // Voting and buying pass the fund's own risk level to BusinessTool.check, and the
                // navigation runs only inside its callback.
                BusinessTool.check(this@FundAssDetailActivity, fundInfo?.fundRiskLevel) {
                    PageRouter.toVotePage(this@FundAssDetailActivity, fundCode)
                }
            }

            R.id.tv_transforms -> {
                if (fundInfo == null) return
                // The transfer screen receives fundInfo's fundCode, not the one from the Intent.
                BusinessTool.check(this@FundAssDetailActivity, "1") {
                    val intent = Intent(this, TransformsActivity::class.java)
                    intent.putExtra("fundCode", fundInfo!!.fundCode)
                    startActivity(intent)
                }
            }

            R.id.tv_buy -> {
                if (fundInfo == null) return
                BusinessTool.check(this@FundAssDetailActivity, fundInfo?.fundRiskLevel) {
                    buyAction()
                }
            }

            R.id.tv_sell -> {
                // Selling has no fundInfo guard and forwards the Intent's fundCode, so it works
                // before any data has loaded.
                val intent = Intent(this, FundSellActivity::class.java)
                intent.putExtra("fundCode", fundCode)
                startActivity(intent)
            }

            R.id.tv_xq -> {
                if (fundInfo == null) return
                // Both the code and the fund type come from the loaded fundInfo.
                PageRouter.toFundDetail(this, fundInfo!!.fundCode, fundInfo!!.fundType)
            }
        }
    }


    companion object {
        /**
         * Both modes send the same request and differ only in whether the loading view is toggled.
         */
        const val LOADING_MODE = 1 // 加载
        const val REFRESH_MODE = 2 // 刷新
        const val EXTRA_FUND_CODE = "fundCode" // 基金代码
    }

    // Pull-to-refresh reloads without the full-screen loading view; the spinner stops in the
    // request's doFinally.
    override fun onRefresh() {
        requestDetailData(REFRESH_MODE)
    }

    override fun onDestroy() {
        // Pending subscriptions are disposed before the base teardown, so a late response does not
        // reach setData.
        disposables.clear()
        super.onDestroy()
    }
}

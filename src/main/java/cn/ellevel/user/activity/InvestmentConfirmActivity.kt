/*
 * Lets the user review and edit the fund ratios of a plan received through the intent, then
 * submits the chosen split and opens FundOfFundBuyActivity with it. fundPlanDetail must be set by
 * initIntentData before initView runs, because initView fills InvestmentConfirmAdapter from its
 * planDetailList. The adapter reports the still-unassigned percentage through
 * onResidualPercentage, which shows or hides the matching info row. The next button refuses to
 * continue while residualMatching is above zero. On success, the request string, the list of kept
 * funds and the returned lowestMoney are passed to the next screen.
 */
package cn.ellevel.user.activity

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.ellevel.user.R
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.entity.FundGroupPlanDetail
import cn.ellevel.user.entity.FundPlanDetail
import cn.ellevel.user.extend.getCommonErrorConsumer
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.module.adapter.InvestmentConfirmAdapter
import cn.ellevel.user.widget.LoadingView
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList

class InvestmentConfirmActivity : BaseActivity(), View.OnClickListener, InvestmentConfirmAdapter.OnResidualPercentageListener {
    private var adapter: InvestmentConfirmAdapter? = null
    private var fundPlanDetail: FundPlanDetail? = null
    /**
     * Holds the funds with a positive ratio from the last press of the next button, in the same
     * order as the segments of requestParams.
     */
    private var listTemp: ArrayList<FundGroupPlanDetail>? = null
    /**
     * Holds the semicolon-separated fund segments that are sent to submitInvestment and passed on
     * to the buy screen.
     */
    private var requestParams: String? = null
    private fun initData() {
        adapter!!.appendToList(fundPlanDetail!!.planDetailList)
        adapter!!.notifyDataSetChanged()
    }

    private fun beforeInit() {
        // The response itself is not used; only errors are reported.
        FundApi.getPlanDetail(fundPlanDetail!!.planCode ?: "")
                .doOnSubscribe { findViewById<LoadingView?>(R.id.loadingView)?.show() }
                .doFinally { findViewById<LoadingView?>(R.id.loadingView)?.hide() }
                .subscribe({ }, getCommonErrorConsumer())
    }

    override fun initView() {
        setStatusBarLightMode(true)
        findViewById<View>(R.id.iv_back).setOnClickListener(this)
        findViewById<View>(R.id.tv_action).setOnClickListener(this)
        findViewById<RecyclerView>(R.id.recyclerview).setHasFixedSize(true)
        findViewById<View>(R.id.next).setOnClickListener(this)
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = layoutManager
        adapter = InvestmentConfirmAdapter(this)
        adapter!!.setHasFooter(true)
        adapter!!.setOnResidualPercentageListener(this)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        // There is no paging here, because initData appends the whole plan to the list at once.
        adapter!!.setHasMoreData(false)
        initData()
        beforeInit()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()
            R.id.tv_action -> {
                adapter?.let {
                    // The label shows the next action: while editing it shows the finish text,
                    // otherwise the edit text. The flag flips after the label is set, and
                    // notifyDataSetChanged then redraws the rows in the new mode.
                    if (it.isEdit) {
                        findViewById<TextView>(R.id.tv_action).text = "编辑"
                    } else {
                        findViewById<TextView>(R.id.tv_action).text = "完成"
                    }
                    it.isEdit = !it.isEdit
                    it.notifyDataSetChanged()
                }
            }
            R.id.next -> {
                // Cleared first so that values from an earlier press are not reused if this press
                // stops early.
                requestParams = null
                // Only a positive remainder blocks submission; zero or a negative value passes
                // this check.
                if (adapter!!.residualMatching > 0) {
                    ToastUtil.showToast("剩余可分配比例不为0")
                    return
                }
                listTemp = ArrayList()
                with (StringBuilder()) {
                    for (item in adapter!!.list) {
                        // Items whose ratio is null or zero are skipped. listTemp.size also counts
                        // the segments already written, so the separator appears only between
                        // segments. For example, ratios 60, 0 and 40 give two segments joined by
                        // one ";", each written as fundCode,fundType,ratio,shareClass.
                        item?.ratio?.let {
                            if (it > 0) {
                                if (listTemp!!.size != 0) {
                                    append(";")
                                }
                                append("${item?.fundCode},${item?.fundType},${item?.ratio},${item?.shareClass}")
                                listTemp!!.add(item!!)
                            }
                        }
                    }
                    requestParams =  toString()
                }
                getMinBuyAmount(requestParams!!)
            }
            else -> {
            }
        }
    }

    private fun getMinBuyAmount(s: String) {
        FundApi.submitInvestment(s)
                .doOnSubscribe { findViewById<LoadingView?>(R.id.loadingView)?.show() }
                .doFinally { findViewById<LoadingView?>(R.id.loadingView)?.hide() }
                .subscribe({ stringBaseRespOrigin ->
                    try {
                        // The body is parsed from its string form. If parsing fails, only the
                        // stack trace is printed and the next screen is not opened.
                        val body = JSONObject(stringBaseRespOrigin.body.toString())
                        // optString does not throw when the lowestMoney key is missing, so only
                        // invalid JSON reaches the catch block.
                        val lowestMoney = body.optString("lowestMoney")
                        val intent = Intent(this@InvestmentConfirmActivity, FundOfFundBuyActivity::class.java)
                        intent.putExtra("fundList", listTemp)
                        intent.putExtra("requestParams", requestParams)
                        intent.putExtra("lowestMoney", lowestMoney)
                        intent.putExtra("planCode", fundPlanDetail!!.planCode)
                        startActivity(intent)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }, getCommonErrorConsumer())
    }

    override fun layout(): Int {
        return R.layout.activity_investment_confirm_layout
    }

    override fun initIntentData(intent: Intent?) {
        fundPlanDetail = intent?.getSerializableExtra(EXTRA_PLAN_DETAIL) as FundPlanDetail?
    }

    override fun onResidualPercentage(percentage: Int) {
        // A remainder of zero hides the matching info row, and any other value shows it.
        if (percentage == 0) {
            findViewById<LinearLayout>(R.id.ll_matching_info).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_matching_info).visibility = View.VISIBLE
        }
        // The remainder is shown with a percent sign, so 25 is displayed as "25%".
        findViewById<TextView>(R.id.residual_matching).setText(percentage.toString() + "%")
    }

    companion object {
        const val EXTRA_PLAN_DETAIL = "PlanDetail"
    }
}

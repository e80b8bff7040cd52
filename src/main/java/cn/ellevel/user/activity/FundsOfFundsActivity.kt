/*
 * Shows the details of one fund portfolio plan and lets the user follow it, view its adjustment
 * records and buy it. initView registers click handlers, adds the trend-chart fragment, loads the
 * pie colours and requests the plan detail by the code passed in the intent. When that request
 * succeeds, the result is stored in fundPlanDetail and setData fills the text views, the rose
 * chart, the asset list and the fragment. Buying and following go through the login check first
 * and resume after a successful login. Buying then checks for a client id and compares risk levels
 * before it opens the confirmation screen.
 */
package cn.ellevel.user.activity

import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.ellevel.user.R
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.entity.AppInitData
import cn.ellevel.user.entity.FundPlanDetail
import cn.ellevel.user.entity.GroupFundRatio
import cn.ellevel.user.entity.LoginInfo
import cn.ellevel.user.extend.getCompatColor
import cn.ellevel.user.extend.load
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.module.fragment.FundsOfFundsSplineTableFragment
import cn.ellevel.user.module.widget.FundsofFundsDetaillListLay
import cn.ellevel.user.widget.CustomAlertDialog
import cn.ellevel.user.widget.LoadingView
import cn.ellevel.user.widget.RoundImageView
import cn.ellevel.user.widget.rosechart.RoseChartView
import cn.ellevel.user.widget.rosechart.chart.ColorPalette
import cn.ellevel.user.widget.rosechart.data.PieData
import java.math.BigDecimal
import java.util.LinkedList

class FundsOfFundsActivity : BaseActivity(), View.OnClickListener {

    /**
     * Read from the PLAN_CODE_KEY extra; getFundDetail asserts it non-null, so the activity must
     * be started with that extra.
     */
    private var planCode: String? = null
    private var splineTableFragment: FundsOfFundsSplineTableFragment? = null
    /**
     * Stays null until the detail request succeeds; the click branches that read it return early
     * until then.
     */
    private var fundPlanDetail: FundPlanDetail? = null
    private var fundRatioList: List<GroupFundRatio>? = null
    private var roseData: LinkedList<PieData>? = null
    /**
     * Filled in initView before the detail request starts, so chartDataSet can dereference it when
     * the data arrives.
     */
    private var listColor: List<Int>? = null
    private var customAlertDialog: CustomAlertDialog? = null

    override fun layout(): Int {
        return R.layout.activity_fundsoffundsdetail
    }

    override fun initIntentData(intent: Intent?) {
        planCode = intent?.getStringExtra(PLAN_CODE_KEY)
    }

    override fun initView() {
        setStatusBarLightMode(false)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.btn_buy).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_collection).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.laySetRecording).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.layPlan).setOnClickListener(this)

        // The fragment is created here, before the detail request starts, because setData later
        // calls upData on it.
        splineTableFragment = FundsOfFundsSplineTableFragment()
        supportFragmentManager.beginTransaction().run {
            add(R.id.fragment_content_splinetable, splineTableFragment!!)
            commit()
        }
        // Must run before getFundDetail, because the detail callback reaches chartDataSet, which
        // reads listColor with !!.
        listColor = Utils.getPieColorList(this)
        getFundDetail()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> {
                finish()
            }
            R.id.layout_collection -> {
                if (fundPlanDetail == null) return
                doConcern()
            }
            R.id.btn_buy -> {
                buy()
            }
            R.id.laySetRecording -> { // 调整记录
                if (fundPlanDetail == null) return
                val intent = Intent(this, AdjustmentNoteActivity::class.java)
                intent.putExtra(PLAN_CODE_KEY, fundPlanDetail!!.planCode)
                startActivity(intent)
            }
            R.id.layPlan -> {
                if (fundPlanDetail == null) return
                PageRouter.toWeb(this, "https://app.h5site.example/portal/app/index.html#/groupDetails/${fundPlanDetail!!.planCode}")
            }
            else -> {
            }
        }
    }

    /**
     * 设置关注
     */
    private fun setFavorite(isFavorite: Boolean) {
        // Besides changing the icon and label, this writes "1" or "0" back into fundPlanDetail, so
        // the next changeFavorite call toggles from the new state.
        val res: Int
        val text: String
        if (isFavorite) {
            res = R.drawable.icon_collection_yes
            text = "已关注"
            fundPlanDetail!!.isFavorite = "1"
        } else {
            res = R.drawable.icon_collection_no
            text = "关注"
            fundPlanDetail!!.isFavorite = "0"
        }
        findViewById<ImageView>(R.id.img_collection).setImageResource(res)
        findViewById<TextView>(R.id.txt_collection).text = (text)
    }

    private fun showFavoriteSuccess(isAdd: Boolean) {
        val view = ImageView(this)
        if (isAdd) {
            view.setImageResource(R.drawable.favorite_add)
        } else {
            view.setImageResource(R.drawable.favorite_delete)
        }
        view.setOnClickListener { v ->
            if (Utils.isFastDoubleClick()) return@setOnClickListener
            if (dialog != null) {
                try {
                    dialog?.dismiss()
                    dialog = null
                } catch (e: Exception) {
                }
            }
        }
        ToastUtil.showView(this, view)
    }

    private fun buy() {
        // A user who is not logged in is sent to login, and buy is called again only when the
        // callback map has result == true. A logged-in user without a client id first refreshes
        // the login info and is then checked again in checkOpenAccount.
        if (Utils.isLoggedIn()) {
            if (Utils.isClientIdPresent()) {
                doBuy()
            } else {//需要预约开户
                refreshAuthInfo()
            }
        } else {
            PageRouter.toLoginPage(this) { result ->
                if (result?.get("result") == true) {
                    buy()
                }
            }
        }
    }

    /**
     * 检查开户状态
     */
    private fun checkOpenAccount() {
        // Runs after refreshAuthInfo; if there is still no client id, the user gets a toast and is
        // sent to account opening instead of the buy flow.
        if (Utils.isClientIdPresent()) {
            doBuy()
        } else {
            ToastUtil.showToast("请先开户")
            PageRouter.toOpenAccountPage(this)
        }
    }

    private fun doBuy() { // 判断风险能力和组合风险等级
        // Returns silently if the detail or its type is null. A user without login info counts as
        // level 0. For example, plan type 3 against user level 2 shows the risk dialog, while 2
        // against 2 goes straight to buyAction.
        val riskLevel = fundPlanDetail?.getType() ?: return
        val riskLevelUser = LoginInfo.getInstance()?.customRiskLevelInt ?: 0
        if (riskLevel > riskLevelUser) {
            tipsDialog()
        } else {
            buyAction()
        }
    }

    /**
     * 点击收藏
     */
    private fun doConcern() {
        // Same login-then-retry pattern as buy; the toggle runs only after a successful login.
        if (Utils.isLoggedIn()) {
            changeFavorite()
        } else {
            PageRouter.toLoginPage(this) { result ->
                if (result?.get("result") == true) {
                    changeFavorite()
                }
            }
        }
    }

    /**
     * 获取组合详情
     */
    private fun getFundDetail() {
        // The loading view is shown on subscribe and hidden in doFinally, so it is hidden whether
        // the request succeeds or fails. On success the detail is stored before setData reads it.
        FundApi.getPlanDetail(planCode!!)
                .doOnSubscribe { _ ->
                    findViewById<LoadingView>(R.id.loadingView)?.showLoading()
                }
                .doFinally {
                    findViewById<LoadingView>(R.id.loadingView)?.hideLoading()
                }
                .subscribe({ fundPlanDetail ->
                    this.fundPlanDetail = fundPlanDetail
                    setData()
                }, { throwable ->
                    ToastUtil.showToast(this, throwable.message)
                })
    }

    /**
     * 获取用户账户信息
     */
    private fun refreshAuthInfo() {
        // The returned login info is not read here; only success or failure decides whether
        // checkOpenAccount runs.
        FundApi.getLoginInfo()
                .subscribe({ loginInfo -> checkOpenAccount() }, { throwable ->
                    ToastUtil.showToast(this, throwable.message)
                })
    }

    /**
     * 绑定数据
     */
    private fun setData() {
        if (fundPlanDetail == null) return
        findViewById<TextView>(R.id.sinceUpIncome).text = fundPlanDetail!!.profitValue
        findViewById<TextView>(R.id.oneDayUp).text = fundPlanDetail!!.nvDailyGrowthRate
        findViewById<TextView>(R.id.tv_NetWorthData).text = fundPlanDetail!!.nav
        findViewById<TextView>(R.id.tv_newNetWorth).text = "最新净值" + (fundPlanDetail!!.navDate?.let { "($it)" } ?: "")
        findViewById<TextView>(R.id.tv_RunningDays).text = "${fundPlanDetail!!.runTime}天"
        findViewById<TextView>(R.id.tv_startMoney).text = "${fundPlanDetail!!.amount}元"
        findViewById<TextView>(R.id.tv_kind).text = fundPlanDetail!!.planTypeName
        findViewById<TextView>(R.id.tv_funds_name).text = fundPlanDetail!!.planName
        findViewById<TextView>(R.id.tv_managerName).text = fundPlanDetail!!.owner
        findViewById<TextView>(R.id.tv_time).text = "创建时间：${fundPlanDetail!!.createDate}"
        val planDesc = "“${fundPlanDetail!!.planDesc}”"
        val spannableString = SpannableStringBuilder(planDesc)
        // The description is wrapped in quote marks, and the colour and size spans cover indices 1
        // to length-1, so only the text between the quotes is styled. For example, "abc" becomes a
        // 5-character string, and the span 1..4 covers only abc.
        spannableString.setSpan(ForegroundColorSpan(this.getCompatColor(R.color.color_2f3133)), 1, planDesc.length - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        val textSize = AbsoluteSizeSpan(15, true)
        spannableString.setSpan(textSize, 1, planDesc.length - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        findViewById<TextView>(R.id.tv_comment).text = spannableString
        findViewById<TextView>(R.id.tv_crowDetail).text = fundPlanDetail!!.adaptToTheCrowd
        findViewById<RoundImageView>(R.id.iv_photo).load(fundPlanDetail!!.planManagerImg, R.drawable.img_null_small, R.drawable.img_null_small)
        // Also syncs the stored isFavorite string with the value that getIsFavorite reports.
        setFavorite(fundPlanDetail!!.getIsFavorite()) // 设置关注
        chartDataSet()
        findViewById<FundsofFundsDetaillListLay>(R.id.layAssetDetail).setData(fundPlanDetail!!.planDetailList)
        // 购买人数
        findViewById<TextView>(R.id.tv_numBuy).text = "(${fundPlanDetail!!.attendNum}人参与)"
        // 最新调仓
        findViewById<TextView>(R.id.tv_adjust).text = "最新调整${fundPlanDetail!!.newestAdjustDate}"
        // 走势图
        splineTableFragment!!.upData(fundPlanDetail!!.planCode)
        // 风险提示
        val appInitData = AppInitData.current()
        // If no init data is loaded or the tip is empty, the view gets an empty string.
        val riskText = appInitData?.fundRiskTip
        findViewById<TextView>(R.id.tv_risk_tips).text = (if (StringUtil.isEmpty(riskText)) "" else riskText)
    }

    /**
     * 风险提示弹窗
     */
    private fun tipsDialog() {
        val tipContent = "该组合中有超过您风险承受等级的基金，是否继续购买"
        // Both the confirm and cancel handlers return false.
        customAlertDialog = CustomAlertDialog(this, "风险提示", tipContent)
        customAlertDialog!!.message = "继续购买"
        customAlertDialog!!.cancelText = "取消"
        customAlertDialog!!.setCanceledOnTouchOutside(true)
        customAlertDialog!!.setOnConfirmListener { _ ->
            buyAction()
            false
        }
        customAlertDialog!!.setOnCancelListener { _ ->
            customAlertDialog!!.dismiss()
            false
        }
        customAlertDialog!!.show()
    }

    /**
     * button购买点击事件
     */
    private fun buyAction() {
        // Checks the plan code again here, because the risk dialog path also reaches this method;
        // the whole detail object is passed on under the "PlanDetail" extra.
        if (fundPlanDetail?.planCode.isNullOrEmpty()) {
            ToastUtil.showToast(this, "组合Code不可为空")
            return
        }
        val intent = Intent(this@FundsOfFundsActivity, InvestmentConfirmActivity::class.java)
        intent.putExtra("PlanDetail", fundPlanDetail)
        startActivity(intent)
    }

    /**
     * 修改关注信息
     */
    private fun changeFavorite() {
        // Chooses add or remove from the current state. The UI and the stored flag change only in
        // the success callback, so a failed request leaves both as they were.
        val isAddFavorite = !fundPlanDetail!!.getIsFavorite()
        val api = if (isAddFavorite) {
            FundApi.addFavorite("2", fundPlanDetail!!.planCode)
        } else {
            FundApi.removeFavorite("2", fundPlanDetail!!.planCode)
        }
        api.subscribe({ baseRespOrigin -> setFavorite(isAddFavorite) }, { throwable ->
            ToastUtil.showToast(this, throwable.message)
        })
    }

    /**
     *  饼图
     */
    private fun chartDataSet() {
        // Builds one slice per ratio entry that has a non-empty ratio. A ratio that does not parse
        // as a number becomes a slice of value 0.0.
        fundRatioList = fundPlanDetail!!.fundRatioList
        roseData = LinkedList()
        if (!fundRatioList.isNullOrEmpty()) {
            val colorPalette = ColorPalette()
            // Colours are picked by the index in the original list, not by slice count, so skipped
            // entries still use up a colour. Indexes past the end of listColor take the next
            // colour from a new ColorPalette.
            for (i in fundRatioList!!.indices) {
                val fundRatio = fundRatioList!![i]
                if (TextUtils.isEmpty(fundRatio.ratio)) {
                    continue
                }
                val percent = fundRatio.ratio?.toDoubleOrNull()
                // trimIndent removes the blank first and last lines and the four-space indent, so
                // the label becomes two lines: the formatted percentage with % on the first and
                // the fund type name on the second.
                val content = "\n    ${Utils.formatMoney2(BigDecimal(percent ?: 0.0))}%\n    ${fundRatio.fundTypeName}\n    ".trimIndent()
                val value = percent ?: 0.0
                val color = if (i < listColor!!.size) listColor!![i] else colorPalette.nextColor()
                val pieData = PieData(content, value, color, this.getCompatColor(R.color.color_2f3133))
                roseData!!.add(pieData)
            }
        }
        // The chart gets a new list holding copies of the references, and it gets an empty list
        // when no ratios qualify.
        val resultData = LinkedList<PieData>()
        if (!roseData.isNullOrEmpty()) {
            resultData.addAll(roseData!!)
        }

        findViewById<RoseChartView>(R.id.roseChart).setData(resultData)
    }

    companion object {
        /**
         * Shared key for the plan code extra, both when this activity reads it and when it starts
         * AdjustmentNoteActivity.
         */
        const val PLAN_CODE_KEY = "PlanCode"
    }
}

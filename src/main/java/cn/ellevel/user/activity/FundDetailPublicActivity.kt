/*
 * Shows the detail page for one public fund, identified by a fund code taken from the launching
 * intent. initData starts three independent requests for detail, fees and trade dates, and each
 * result fills its own part of the screen. setData chooses one of three header fragments from the
 * subscription window and fund type, and it sets which sections are visible. Purchase clicks go
 * through an account check, a risk check and a login step before PageRouter opens the purchase
 * page, with pendingAction recording what the user asked for. The page reloads after login, after
 * an open-account event and after a matching activity result.
 */
package cn.ellevel.user.activity

import android.content.Intent
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager.widget.ViewPager
import cn.ellevel.user.R
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.BaseFragment
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.common.LogHelper
import cn.ellevel.user.common.util.AmountFormatter
import cn.ellevel.user.common.util.DateConfig
import cn.ellevel.user.common.util.DateParser
import cn.ellevel.user.common.util.ShareHelper
import cn.ellevel.user.common.util.SpanBuilder
import cn.ellevel.user.entity.BaseRespOrigin
import cn.ellevel.user.entity.EventBusType
import cn.ellevel.user.entity.FundDetailBaseInfoDTO
import cn.ellevel.user.entity.FundDetailInfo
import cn.ellevel.user.entity.FundItem
import cn.ellevel.user.entity.FundTradeDateInfo
import cn.ellevel.user.entity.FundTradeFreeInfo
import cn.ellevel.user.entity.LoginInfo
import cn.ellevel.user.extend.ViewShadowUtils
import cn.ellevel.user.extend.setGlobalProgressDialog
import cn.ellevel.user.module.adapter.FragmentTabAdapter
import cn.ellevel.user.module.common.BusinessTool
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.module.fragment.FundDetailHeadMoneyFragment
import cn.ellevel.user.module.fragment.FundDetailHeadMutualFragment
import cn.ellevel.user.module.fragment.FundDetailHeadStatusFragment
import cn.ellevel.user.module.fragment.FundInfoFragment
import cn.ellevel.user.module.fragment.FundManagerFragment
import cn.ellevel.user.module.fragment.RatioAssetFragment
import cn.ellevel.user.module.fragment.dialog.CalculatorDialog
import cn.ellevel.user.network.error.ApiException
import cn.ellevel.user.network.error.DataEmptyException
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_fund_detail_public.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Handles its own clicks through the View.OnClickListener it implements. initView wires the
 * listeners and starts the first load, and the detail fields are filled again on every reload.
 */
class FundDetailPublicActivity : BaseActivity(), View.OnClickListener {

    /**
     * EXTRA_FUND_ITEM_KEY and EXTRA_FUND_CODE_KEY are the two intent keys that initIntentData
     * reads. The TYPE_ constants are the values stored in pendingAction and dispatched by
     * buyAction.
     */
    companion object {
        const val EXTRA_FUND_ITEM_KEY = "extra_bean_fund_item"
        const val EXTRA_FUND_CODE_KEY = "extra_str_fund_code"

        private const val TYPE_OPEN_ACCOUNT = 2
        private const val TYPE_BUY = 3
        private const val TYPE_CALCULATOR_BUY = 4
        private const val TYPE_PLAN_PAY = 12     //定投

    }

    /**
     * Must be true, because openAccountBroadcastReceiver only receives events while the activity
     * is registered on the event bus.
     */
    override val isRegisterEventBus: Boolean = true

    /**
     * Set once in initIntentData. The request methods that use the non-null assertion depend on
     * this value being present.
     */
    private var fundCode: String? = null
    private var fundDetailInfo: FundDetailInfo? = null
    private var fundFree: FundTradeFreeInfo? = null
    /**
     * The last amount entered in the calculator dialog. Only a TYPE_CALCULATOR_BUY purchase
     * forwards it.
     */
    private var calculatorAmount: String? = null

    /**
     * The header fragment currently shown, which is one of the three lazily created header
     * fragments. setData reassigns it on every load.
     */
    private var headFragment: BaseFragment? = null

    private val fragments: ArrayList<Fragment> by lazy { ArrayList<Fragment>() }
    private var tabAdapter: FragmentTabAdapter? = null
    private val headMutualFragment: FundDetailHeadMutualFragment by lazy { FundDetailHeadMutualFragment() }
    private val headMoneyFragment: FundDetailHeadMoneyFragment by lazy { FundDetailHeadMoneyFragment() }
    private val headStatusFragment: FundDetailHeadStatusFragment by lazy { FundDetailHeadStatusFragment() }
    private val fundFileFragment: FundInfoFragment by lazy { FundInfoFragment() }
    private val fundManagerFragment: FundManagerFragment by lazy { FundManagerFragment() }
    private val ratioAssetFragment: RatioAssetFragment by lazy { RatioAssetFragment() }

    private var fundDetailBaseInfo: FundDetailBaseInfoDTO? = null
    /**
     * The purchase type the user asked for. doBuy reads it back after loginAction succeeds so the
     * same purchase continues.
     */
    private var pendingAction: Int = 0


    /**
     * Shows the loading view while the detail request runs and hides it on success and on error. A
     * successful result is stored and then rendered by setData.
     */
    private fun getFundDetail() {
        // A null code becomes an empty string here, while the other requests use a non-null
        // assertion instead.
        FundApi.getFundDetail(fundCode ?: "")
                .doOnSubscribe(Consumer<Any> {
                    loadingView.showLoading()
                }).doFinally(Action {
                    loadingView.hideLoading()
                }).subscribe(Consumer<FundDetailInfo> {
                    fundDetailInfo = it
                    setData()
                }, Consumer<Throwable> {
                    netErrorTips(it)
                })
    }

    /**
     * Stores the fee info and renders it with setFree. Errors are passed on to netErrorTips.
     */
    private fun getPublicFundFree() {
        FundApi.getFundTradeFree(fundCode!!)
                .subscribe(Consumer<FundTradeFreeInfo> { fundFreeInfo ->
                    fundFree = fundFreeInfo
                    setFree(fundFree)
                }, Consumer<Throwable> {
                    // An empty response still calls setFree, using the last stored fee. On the
                    // first load that value is null, so setFree falls back to its zero-fee text.
                    if (it is DataEmptyException) {
                        setFree(fundFree)
                    }
                    netErrorTips(it)
                })
    }

    /**
     * 跳转登录，成功后刷新数据
     */
    private fun checkOpenAccount() {

        // Opens the login page. Only a callback map whose "result" is true triggers a full reload,
        // and the purchase the user asked for is not resumed from here.
        PageRouter.toLoginPage(this) { map ->
            if (map?.get("result") == true) {
                initData()
            }
        }

    }

    //获取交易日期
    private fun queryTradeDateInfo() {
        // Errors are ignored, so the date slots keep the text they had before.
        FundApi.getTradeDate(fundCode!!).subscribe(Consumer<List<FundTradeDateInfo>> {
            setTradeDate(it)
        }, Consumer<Throwable> {
        })
    }

    /**
     * 登录
     */
    private fun loginAction() {
        // A successful login-info request continues into doBuy, which re-dispatches pendingAction.
        FundApi.getLoginInfo().setGlobalProgressDialog(this)
                .subscribe(Consumer<LoginInfo> {
                    doBuy()
                }, Consumer<Throwable> {
                    netErrorTips(it)
                })
    }

    /**
     * 填充数据
     */
    private fun setData() {
        // Runs only when the detail has loaded. Steps inside run in order: pick and show the
        // header, update the favorite and stop-sale state, push data into the header and the tab
        // fragments, then resize the pager.
        fundDetailInfo?.run {
            fundDetailBaseInfo = fundDetailBaseInfoDTO

            fundDetailBaseInfo?.run {

                val startTime = DateParser.parseMillis(subscribeStartDate, DateConfig.defaultFormat())
                val endTime = DateParser.parseMillis(subscribeEndDate, DateConfig.defaultFormat())
                val curTime = System.currentTimeMillis()
                // The current time outside the subscription window, before the start or after the
                // end, selects a regular header. Inside the window the status header is shown and
                // most sections are hidden.
                headFragment = if (startTime > curTime || endTime < curTime) {
                    // fundType "2" shows the calculator, similar-fund link and first divider.
                    // Other fund types hide them, and the rest of the sections are shown in both
                    // cases.
                    if ("2" == fundDetailBaseInfo?.fundType) {  //货币基金

                        action_bar.setTitle("基金详情")
                        // The null check on v_rect_ skips all visibility changes when the inflated
                        // layout has no such view.
                        if (findViewById<View>(R.id.v_rect_) != null) {
                            findViewById<View>(R.id.v_rect_).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_similar_recommend).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.fund_content_line1).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.ll_trading_rules).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.fund_content_line2).visibility = View.VISIBLE
                            findViewById<RelativeLayout>(R.id.fund_date_container).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.layout_calculator).visibility = View.VISIBLE
                            findViewById<View>(R.id.v_bottom_line1).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.btn_planPay).visibility = View.VISIBLE
                            findViewById<View>(R.id.v_bottom_line2).visibility = View.VISIBLE

                        }
                        headMoneyFragment
                    } else {    //非货币基金
                        action_bar.setTitle("基金详情")
                        if (findViewById<View>(R.id.v_rect_) != null) {
                            findViewById<View>(R.id.v_rect_).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_similar_recommend).visibility = View.GONE
                            findViewById<ImageView>(R.id.fund_content_line1).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ll_trading_rules).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.fund_content_line2).visibility = View.VISIBLE
                            findViewById<RelativeLayout>(R.id.fund_date_container).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.layout_calculator).visibility = View.GONE
                            findViewById<View>(R.id.v_bottom_line1).visibility = View.GONE
                            findViewById<TextView>(R.id.btn_planPay).visibility = View.VISIBLE
                            findViewById<View>(R.id.v_bottom_line2).visibility = View.VISIBLE
                        }
                        headMutualFragment
                    }

                } else {
                    action_bar.setTitle("距离认购期结束还剩")
                    if (findViewById<View>(R.id.v_rect_) != null) {
                        findViewById<View>(R.id.v_rect_).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_similar_recommend).visibility = View.GONE
                        findViewById<ImageView>(R.id.fund_content_line1).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_trading_rules).visibility = View.GONE
                        findViewById<ImageView>(R.id.fund_content_line2).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.fund_date_container).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.layout_calculator).visibility = View.GONE
                        findViewById<View>(R.id.v_bottom_line1).visibility = View.GONE
                        findViewById<TextView>(R.id.btn_planPay).visibility = View.GONE
                        findViewById<View>(R.id.v_bottom_line2).visibility = View.GONE
                    }
                    headStatusFragment
                }


                // Re-running setData on a reload could otherwise add a fragment that is already
                // added, which FragmentTransaction rejects. So headers that are already added are
                // shown instead, and the other headers are hidden.
                val at: FragmentTransaction = supportFragmentManager.beginTransaction()

                headFragment?.run {
                    listOf(headMutualFragment, headMoneyFragment, headStatusFragment).forEach { if (it !== headFragment && it.isAdded) at.hide(it) }
                    if (!headFragment!!.isAdded) {
                        at.add(R.id.headerView, headFragment!!)
                    } else {
                        at.show(headFragment!!)
                    }

                }

                // After the commit, the favorite state is read from isFavorite, where only "1"
                // counts as a favorite.
                at.commit() //执行提交
                //更新关注状态
                if (fundDetailBaseInfo?.isFavorite != null && "1" == fundDetailBaseInfo?.isFavorite) {
                    setFavorite(true)
                } else {
                    setFavorite(false)
                }

                //更新停售状态
                checkBtnBuyStatus()
                // Each header type takes a different input. The status and money headers receive
                // the base info, while the mutual header receives the whole detail object.
                fundDetailInfo?.run {
                    fundDetailBaseInfoDTO?.run {
                        when (headFragment) {
                            is FundDetailHeadStatusFragment -> (headFragment as FundDetailHeadStatusFragment).updateData(this)
                            is FundDetailHeadMoneyFragment -> (headFragment as FundDetailHeadMoneyFragment).updateData(this)
                            is FundDetailHeadMutualFragment -> (headFragment as FundDetailHeadMutualFragment).setData(this@FundDetailPublicActivity.fundDetailInfo!!)
                        }
                    }
                }
                fundFileFragment.setData(fundDetailBaseInfo)
                fundManagerFragment.updateData(fundDetailBaseInfo?.fundDirectorList)

                // Resizes the pager to fit the first tab, even if another tab is currently
                // selected.
                resetViewPagerHeight(0)
                // A missing or unparseable minFixAllot becomes -1 and disables the plan-pay
                // button. Any parsed value above -1, including "0", enables it.
                findViewById<TextView>(R.id.btn_planPay).isEnabled = (fundDetailBaseInfo?.minFixAllot?.toFloatOrNull() ?: -1f) > -1
            }

            ratioAssetFragment?.updateData(fundDetailBaseInfo?.fundType, fundDetailInfo?.fundConfigResultDTO)
        }
    }


    /**
     * The three requests are independent and can finish in any order. Each one updates only its
     * own views.
     */
    private fun initData() {

        getFundDetail()
        getPublicFundFree()
        queryTradeDateInfo()
    }

    /**
     * Needs the base info and a non-empty fundCode inside it. It routes buys to the purchase page
     * and plan pay to the voting page.
     */
    private fun buyAction(type: Int) {
        if (fundDetailBaseInfo != null && !TextUtils.isEmpty(fundDetailBaseInfo?.fundCode)) {
            when (type) {
                TYPE_BUY, TYPE_CALCULATOR_BUY -> {
                    // Only the calculator path forwards calculatorAmount; a plain buy passes null.
                    PageRouter.toFundBuy(this, fundCode, if (type == TYPE_CALCULATOR_BUY) calculatorAmount else null)
                }
                TYPE_PLAN_PAY -> {
                    PageRouter.toVotePage(this, fundCode)
                }
            }

        } else {
            ToastUtil.showToast(this, "基金Code不可为空")
        }
    }

    /**
     * Stores the type before anything else so the login path can resume it. With no open account
     * it goes to the login page. With an account but no login it logs in first, and only otherwise
     * does it act straight away.
     */
    private fun buyType(type: Int) {
        pendingAction = type
        if (!Utils.isOpenAccount()) {
            checkOpenAccount()
        } else {
            if (!Utils.isLogin()) {
                loginAction()
                return
            }
            buyAction(type)
        }
    }

    /**
     * 收藏点击事件
     */
    private fun changeFavorite() {

        // The stored flag decides the request: "1" removes the favorite and any other value adds
        // it. setFavorite then updates both the flag and the icon so the next click toggles back.
        if (TextUtils.isEmpty(fundDetailBaseInfo?.isFavorite).not() && fundDetailBaseInfo?.isFavorite == "1") {
            FundApi.removeFavorite("1", fundDetailBaseInfo?.fundCode ?: "")
                    .setGlobalProgressDialog(this)
                    .subscribe(Consumer<BaseRespOrigin<Any>> {
                        ToastUtil.showToast("已从自选基金中删除")
                        setFavorite(false)
                    }, Consumer<Throwable> {
                        netErrorTips(it)
                    })
        } else {
            FundApi.addFavorite("1", fundDetailBaseInfo?.fundCode ?: "")
                    .setGlobalProgressDialog(this)
                    .subscribe(Consumer<BaseRespOrigin<Any>> {
                        ToastUtil.showToast("已添加为自选基金")
                        setFavorite(true)
                    }, Consumer<Throwable> {
                        netErrorTips(it)
                    })

        }
    }

    /**
     * 停售修改按钮状态
     */
    private fun checkBtnBuyStatus() {
        val fundStatus = fundDetailBaseInfo?.fundStatus
        // This status set matches the one in the calculator handler. The method only disables
        // btn_buy, and nothing in this class enables it again.
        if (!TextUtils.isEmpty(fundStatus) && (fundStatus == "2" || fundStatus == "3" || fundStatus == "4" || fundStatus == "5" || fundStatus == "9" || fundStatus == "a" || fundStatus == "E")) {
            btn_buy.text = "暂停购买"
            btn_buy.isEnabled = false
        }
    }

    /**
     * 购买操作
     */
    private fun doBuy() {
        // Continues the stored purchase when logged in. Otherwise it shows a toast and opens the
        // bind-card page.
        if (Utils.isLogin()) {
            buyType(pendingAction)
        } else {  //没开户，开户
            ToastUtil.showToast("请先开户")
            PageRouter.toRealBindCard(this)
        }
    }

    /**
     * 关注操作
     */
    private fun doConcern() {
        // Users without an open account log in first, and the favorite is toggled only when the
        // login callback reports a true result.
        if (Utils.isOpenAccount()) {
            changeFavorite()
        } else {
            PageRouter.toLoginPage(this) { map ->
                if (map?.get("result") == true) {
                    changeFavorite()
                }
            }
        }
    }

    override fun initView() {
        setStatusBarLightMode(false)
        ViewShadowUtils.setShadow(layout_bottom, 4f)
        findViewById<TextView>(R.id.tv_similar_recommend).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_trading_rules).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_hlep_center).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_calculator).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_collection).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_planPay).setOnClickListener(this)


        // The order of the fragments must match the order of the tab titles below, because
        // resetViewPagerHeight indexes this list by page position.
        fragments.add(fundManagerFragment)
        fragments.add(fundFileFragment)
        fragments.add(ratioAssetFragment)
        tabAdapter = FragmentTabAdapter(supportFragmentManager,
                fragments,
                listOf("基金经理", "基金档案", "投资配置"))

        // Keeps the views of all pages alive, so resetViewPagerHeight can measure any page when it
        // is selected.
        view_pager.offscreenPageLimit = 3
        view_pager.adapter = tabAdapter
        tab_layout.setupWithViewPager(view_pager)
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                resetViewPagerHeight(position)
            }

        })

        findViewById<TextView>(R.id.btn_buy).setOnClickListener(this)

        initData()
    }

    /**
     * Measures the page's view with unspecified constraints and uses its measured height as the
     * pager height, so the pager wraps each tab's content. If the fragment's view has not been
     * created yet, nothing changes.
     */
    fun resetViewPagerHeight(position: Int) {
        val fragment = fragments[position]
        fragment.view?.run {
            measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            val height = measuredHeight
            // The cast requires the pager's parent to be a LinearLayout.
            val params = view_pager.layoutParams as LinearLayout.LayoutParams
            params.height = height
            LogHelper.infoTagged("wx", ">>Height>>$height")
            view_pager.layoutParams = params
        }

    }

    /**
     * 回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // A null data intent does nothing. A "whichSelected" value of "1" reloads the detail,
            // and any other value, including a missing one, closes the page.
            4144 -> {
                data?.run {
                    val returnType = getStringExtra("whichSelected")

                    if (!TextUtils.isEmpty(returnType) && "1" == returnType) {
                        //查询详情
                        initData()
                    } else {
                        finish()
                    }
                }
            }


        }


    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_planPay -> {    //定投 未开户/开户
                // Ignored until the detail has loaded. Users without an open account are sent to
                // login, and other users must pass BusinessTool.check against the fund's risk
                // level first.
                if (fundDetailInfo == null) return

                if (!Utils.isOpenAccount()) {
                    checkOpenAccount()
                } else {    // 已开户
                    BusinessTool.check(this, fundDetailBaseInfo?.fundRiskLevel) {
                        buyType(TYPE_PLAN_PAY)
                    }
                }
            }

            //申购
            R.id.btn_buy -> {
                if (fundDetailInfo == null) return
                if (!Utils.isOpenAccount()) {
                    checkOpenAccount()
                } else {    // 已开户
                    BusinessTool.check(this, fundDetailBaseInfo?.fundRiskLevel) { buyType(TYPE_BUY) }
                }
            }

            R.id.layout_calculator -> {
                if (fundDetailInfo == null) return
                val status = fundDetailBaseInfo?.fundStatus
                // The yield rate is rrinsingleyear divided by 100, so "3.5" becomes 0.035 and a
                // missing value becomes 0.0. The boolean is false only for the stop-sale statuses
                // used in checkBtnBuyStatus.
                val calculatorDialog = CalculatorDialog()
                        .setYieldRate((fundDetailInfo?.fundPerformance?.rrinsingleyear?.toDoubleOrNull() ?: .0) / 100, !(!TextUtils.isEmpty(status) && (status == "2" || status == "3" || status == "4" || status == "5" || status == "9" || status == "a" || status == "E"))) { amount ->
                            calculatorAmount = amount
                            // calculatorAmount is set before the account check, so buyAction can
                            // prefill it once this flow reaches TYPE_CALCULATOR_BUY.
                            if (!Utils.isOpenAccount()) {
                                checkOpenAccount()
                            } else {
                                BusinessTool.check(this, fundDetailBaseInfo?.fundRiskLevel) {
                                    buyType(TYPE_CALCULATOR_BUY)
                                }
                            }
                        }
                calculatorDialog.show(supportFragmentManager, null)
            }
            R.id.layout_collection -> {         //加自选
                if (fundDetailInfo == null) return
                doConcern()
            }

            R.id.img_share -> {             //点击分享
                if (fundDetailInfo == null) return


                // The share link and the title come from the loaded base info, and the link embeds
                // the fund code.
                var shareParams = ShareHelper.ShareParams(
                        fundDetailBaseInfo?.fundNameAbbr,
                        fundDetailBaseInfo?.brief + "慧选-让你更懂基金",
                        null,
                        null,
                        "https://m.wealthapp.example/fund-web-app/customer/fund.html#/info/${fundDetailBaseInfo?.fundCode}",
                        "慧选-让你更懂基金"
                )
                ShareHelper.share(
                        this,
                        shareParams
                ).show(
                        layout_bottom
                )

            }
            //相似推荐
            R.id.tv_similar_recommend -> {
                PageRouter.toRoseListPage(this, fundDetailBaseInfo?.fundType)
            }
            //交易规则
            R.id.ll_trading_rules -> {
                val webUrl = "https://app.wealthapp.example/web-h5/#/fee?fundCode=$fundCode"
                PageRouter.toWeb(this, webUrl)
            }
            //-------------------帮助中心
            R.id.tv_hlep_center -> {
                val webUrl = "https://app.wealthapp.example/portal-h5/app/index.html#/helpCenter"
                PageRouter.toWeb(this, webUrl, "帮助中心")
            }
        }
    }

    /**
     * Writes the flag back into the base info as "1" or "0", so changeFavorite chooses the
     * opposite request the next time it is clicked.
     */
    private fun setFavorite(isFavorite: Boolean) {
        var txt = ""
        if (isFavorite) {
            txt = "删自选"
            fundDetailBaseInfo?.isFavorite = "1"
        } else {
            txt = "加自选"
            fundDetailBaseInfo?.isFavorite = "0"
        }
        findViewById<ImageView>(R.id.img_collection).isSelected = isFavorite
        findViewById<TextView>(R.id.txt_collection).text = txt
    }

    override fun initIntentData(intent: Intent?) {

        // A FundItem extra with a fund code takes priority, and the plain string extra is the
        // fallback.
        val fundItem = intent?.getSerializableExtra(EXTRA_FUND_ITEM_KEY) as FundItem?
        this.fundCode = if (fundItem?.fundCode != null) {
            fundItem.fundCode
        } else {
            intent?.getStringExtra(EXTRA_FUND_CODE_KEY)
        }

        // A missing or empty code shows a toast and finishes the activity.
        if (fundCode.isNullOrEmpty()) {
            ToastUtil.showToast(this, "基金代码不可为空")
            finish()
        }
    }

    override fun layout(): Int = R.layout.activity_fund_detail_public


    /**
     * 开户成功调用详情页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun openAccountBroadcastReceiver(result: EventBusType.OpenAccountSucceed) {
        // Only a successful open-account event reloads the page.
        if (result.isSucceed()) {
            initData()
        }
    }

    private fun netErrorTips(it: Throwable) {
        // The API code is taken only from an ApiException and parsed as an Int. A null or
        // non-numeric code, or any other throwable, gives -1.
        val isEx = (it is ApiException)
        val apiCode = if (isEx) (it as ApiException).apiCode?.toIntOrNull() ?: -1 else -1
        val msg = it.message
        // Codes that Utils.isNeedTips accepts go to Utils.handleErrorCode. Otherwise only an
        // ApiException that is not a DataEmptyException shows its message as a toast.
        if (Utils.isNeedTips(apiCode)) {

            Utils.handleErrorCode(apiCode, msg, "1", fundCode, this)

        } else if (it !is DataEmptyException) {
            //业务操作失败
            if (isEx) {
                ToastUtil.showToast(this@FundDetailPublicActivity, msg)
            }
        }
    }

    /**
     * 填充交易日期数据
     */
    private fun setTradeDate(result: List<FundTradeDateInfo>) {
        // Fills at most three date slots in order. Entries after the third are ignored, and slots
        // without an entry keep their previous text.
        for (index in result.indices) {
            when (index) {
                0 ->
                    run {
                        findViewById<TextView>(R.id.fund_date_1_txt).text = result[0].dateType
                        findViewById<TextView>(R.id.fund_date_1_desc).text = result[0].desc
                    }
                1 ->
                    run {
                        findViewById<TextView>(R.id.fund_date_2_txt).text = result[1].dateType
                        findViewById<TextView>(R.id.fund_date_2_desc).text = result[1].desc
                    }
                2 ->
                    run {
                        findViewById<TextView>(R.id.fund_date_3_txt).text = result[2].dateType
                        findViewById<TextView>(R.id.fund_date_3_desc).text = result[2].desc
                    }
            }
        }
    }


    private fun setFree(fundFree: FundTradeFreeInfo?) {
        // A null fee shows the zero-fee texts. Otherwise the original rate and the discounted rate
        // are formatted, as a percentage when commType1 is "0" or as an amount otherwise.
        findViewById<TextView>(R.id.tv_free).visibility = View.VISIBLE
        if (fundFree == null) {
            findViewById<TextView>(R.id.tv_trading_rules).text = "免手续费"
            findViewById<TextView>(R.id.tv_free).text = "购买0费率"
        } else {
            try {
                //费率1
                var fee1 = fundFree.commRate1?.replace("%", "")?.replace("元", "")
                // The "%" and "元" signs are stripped only for the numeric comparison below, while
                // the display strings use the raw values.
                val discountRate = fundFree.discountRate?.replace("%", "")?.replace("元", "")
                var feeText = ""
                var discountText = ""
                if ("0" == fundFree.commType1) {
                    feeText = "${AmountFormatter.formatStringWithPattern(fundFree.commRate1, "#############0.00", 0.01)}%"
                    discountText = "${AmountFormatter.formatStringWithPattern(fundFree.discountRate, "#############0.00", 0.01)}%"
                } else {
                    feeText = "${fundFree.commRate1 ?: ""}元"
                    discountText = "${fundFree.discountRate ?: ""}元"
                }

                // An unparseable value counts as 0.0. For example, a fee of "1.5" against a
                // discount of "0.15" takes the strikethrough branch, while equal values show only
                // the discounted rate.
                if ((fee1?.toDoubleOrNull() ?: 0.0) > (discountRate?.toDoubleOrNull() ?: 0.0)) {

                    var discount = AmountFormatter.formatWithPattern(fundFree.discount?.toDoubleOrNull(), "#############0.#", 0.1) ?: ""

                    findViewById<TextView>(R.id.tv_trading_rules).text = "费率${discount}折"
                    // The strikethrough starts at index 5, which is the length of the label before
                    // feeText, and ends after feeText. For example, an amount-type fee of "10"
                    // gives feeText "10元" and covers indices 5 to 8.
                    findViewById<TextView>(R.id.tv_free).text = SpanBuilder.create(
                            "购买费率：$feeText $discountText"
                    )
                            .setSpan(StrikethroughSpan(), 5, feeText.length + 5)
                            .build()
                } else {
                    // In this branch tv_trading_rules is not updated and keeps its current text.
                    findViewById<TextView>(R.id.tv_free).text = "购买费率: $discountText"
                }

            } catch (e: Exception) {
                // Any formatting failure is only printed, leaving the fee views as they were.
                e.printStackTrace()
            }

        }
    }

}

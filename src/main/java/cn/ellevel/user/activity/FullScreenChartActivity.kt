/*
 * Shows a full-screen line chart of one fund's history for a chosen period, in one of four modes
 * picked from intent flags: a plan's profit against a comparison benchmark, a fund's net value, a
 * fund's accumulated yield against a second series, or a currency fund's million-unit income. The
 * first data comes from serializable intent extras read in initIntentData, and initView draws it
 * without any request. Tapping another period updates time and the button colours, then
 * loadLineData fetches fresh data through FundApi. On every path the shared labels, dataY and
 * dataHSY lists and the min/max fields are cleared and refilled, the chart is configured, and
 * refreshChartVisibility then either hands the lists to the chart or shows emptyView.
 */
package cn.ellevel.user.activity

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.ellevel.user.R
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.common.util.AmountFormatter
import cn.ellevel.user.entity.AccIncome
import cn.ellevel.user.entity.FundAccIncomeDetailDTO
import cn.ellevel.user.entity.FundGroupProfitTrend
import cn.ellevel.user.entity.FundMillionIncome
import cn.ellevel.user.entity.FundNavDTO
import cn.ellevel.user.entity.FundNavResultDTO
import cn.ellevel.user.entity.PlanFundChartData
import cn.ellevel.user.extend.getCompatColor
import cn.ellevel.user.extend.setGlobalProgressDialog
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.network.error.DataEmptyException
import cn.ellevel.user.widget.MyFourMarkerView
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_funds_chart_fullscreen.*
import java.util.LinkedList

/**
 * Serves as the click listener for the six period buttons and the close icon, all registered in
 * initView.
 */
class FullScreenChartActivity : BaseActivity(), View.OnClickListener {
    /**
     * 选择的时间：D30（最近一个月）,D90（最近一个季度）,D180（最近半年）,D365（最近一年）
     */
    private var fundCode: String? = null//基金代码

    /**
     * Read only by loadPlanFundData, where the !! throws if a funds-of-funds caller did not supply
     * it and the user changes period.
     */
    private var planCode: String? = null//组合代码

    /**
     * Passed to Utils.isCurrency in every mode decision. It picks between million income and
     * accumulated yield, between the yield and nav fields in fillNavData, and whether Y labels get
     * a percent sign.
     */
    private var fundType: String? = null//组合基金类型

    /**
     * Period code sent to FundApi. The select methods set it to D30, D90, D180, D365, DYEAR or DD,
     * and onClick compares against it to ignore a tap on the active period. initIntentData may set
     * it to null, and initRateTableData then replaces null with D30.
     */
    private var time: String? = "D30"

    /**
     * When isFundsOfFunds is false, true makes loadLineData and initRateTableData use accumulated
     * yield, or million income for currency types, instead of net value.
     */
    private var isSelectYield = false//是否选择收益率

    /**
     * Checked before isSelectYield in every branch, so when true it overrides the yield flag.
     */
    private var isFundsOfFunds = false//是否是基金中的组合

    /**
     * Decimal places used by both Y-axis formatters. initIntentData sets 2 for yield modes and 4
     * for net value, and funds-of-funds keeps the default 2. Example: with 4, the value 1.23456 is
     * shown as 1.2346.
     */
    private var digit = 2//保留位数

    /**
     * Background of the five unselected period buttons; it is read in initView before any select
     * method paints with it.
     */
    var blackColor = 0

    /**
     * Text colour of the unselected period labels, set together with blackColor in initView.
     */
    var grayColor = 0

    /**
     * Range of dataY. Each fill method resets it to 0.0 and widens it value by value, so the range
     * always contains zero. Example: values 1.2 and 1.5 leave min 0.0 and max 1.5.
     */
    private var dataYMin = 0.0
    private var dataYMax = 0.0

    /**
     * Range of dataHSY, updated only by fillPlanProfitData and fillAccIncomeData; the setup
     * methods merge it into dataYMin and dataYMax when both lines share the axis.
     */
    private var dataHSYMin = 0.0
    private var dataHSYMax = 0.0

    /**
     * Net-value response, from KEY_SELECT_NAV_DATA or loadFundNavData; navList is its list, kept
     * so setupLineChart can pass it to the marker.
     */
    private var fundNavResult: FundNavResultDTO? = null
    private var navList: LinkedList<FundNavDTO>? = null

    /**
     * Accumulated-yield response, from KEY_SELECT_INCOME_DATA or loadAccIncomeData; accIncomeList
     * is its list, also given to the marker in setupYieldChart.
     */
    private var accIncome: AccIncome? = null
    private var accIncomeList: List<FundAccIncomeDetailDTO>? = null//收益率

    /**
     * Funds-of-funds response, from KEY_PLAN_FUND_CHART_DATA or loadPlanFundData.
     */
    private var planFundChartData: PlanFundChartData? = null

    /**
     * The list that last filled the chart in funds-of-funds mode; setupLineChart also passes it to
     * the marker.
     */
    private var profitTrendList: LinkedList<FundGroupProfitTrend>? = null//产品中的组合数据

    /**
     * Currency-fund response, from KEY_MILL_INCOME_DATA or loadMillionIncomeData; its
     * fundNavHistoryResultDTOV2List feeds both the chart and the marker.
     */
    private var millionIncomeData: FundMillionIncome? = null

    /**
     * Collects every request subscription so onDestroy can dispose of them together.
     */
    private val disposables = CompositeDisposable()

    /**
     * Shared buffers that the fill methods clear and refill in lockstep, one date label per kept
     * item, so labels[i] belongs to dataY[i] and dataHSY[i]. Chart entries use i as x, and the X
     * formatter maps x back into labels.
     */
    private val labels = LinkedList<String>()
    private val dataY = LinkedList<Double>()// 净值或者累计收益率数据
    private val dataHSY = LinkedList<Double>()//沪深300 累计收益率数据

    /**
     * Each access builds a new Consumer. A DataEmptyException is ignored, so the lists and chart
     * keep what they showed before; any other error shows its message as a toast.
     */
    private val errorConsumer: Consumer<Throwable>
        get() = Consumer { throwable ->
            if (throwable !is DataEmptyException) {
                ToastUtil.showToast(this@FullScreenChartActivity, throwable.message)
            }
        }

    /**
     * Picks the request in the same priority as initRateTableData: funds-of-funds first, then
     * yield (million income for currency, accumulated yield otherwise), else net value. It reads
     * time, so the period must already be updated.
     */
    private fun loadLineData() {
        if (isFundsOfFunds) {
            loadPlanFundData()
        } else {
            if (isSelectYield) {
                if (Utils.isCurrency(fundType)){
                    loadMillionIncomeData()
                }else {
                    loadAccIncomeData()
                }
            } else {
                loadFundNavData()
            }
        }
    }

    private fun loadPlanFundData() {
        // planCode!! throws if it is null. The response goes through fillPlanProfitData and then
        // setupLineChart, which merges both series' ranges for the shared axis.
        val observable = FundApi.getPlanFundHistoryNav(planCode!!, time)
        // The observable is wrapped by setGlobalProgressDialog(this), and the subscription is
        // added to disposables so onDestroy can dispose of it.
        disposables.add(observable.setGlobalProgressDialog(this).subscribe( Consumer {
            planFundChartData = it
            profitTrendList = it?.navList
            fillPlanProfitData(profitTrendList, labels, dataY, dataHSY)
            setupLineChart()
        },errorConsumer))
    }

    /**
     * 基金净值
     */
    private fun loadFundNavData() {
        // Both fundCode and time must be non-null here or the !! throws; time is non-null once
        // initRateTableData has run.
        val observable = FundApi.getPublicHistoryNav(fundCode!!, time!!)
        disposables.add(observable.setGlobalProgressDialog(this).subscribe(Consumer  {
            fundNavResult = it
            navList = it?.navList
            fillNavData(navList, labels, dataY)
            setupLineChart()
        },errorConsumer))
    }

    /**
     * 获取基金累计收益率
     */
    private fun loadAccIncomeData() {
        // Only this request leads to setupYieldChart after startup; fillAccIncomeData fills both
        // dataY and dataHSY from its list.
        val observable = FundApi.getHistoryHS300Income(fundCode, time)
        disposables.add(observable.setGlobalProgressDialog(this).subscribe(Consumer  {
            accIncome = it
            accIncomeList = it?.accIncomeList
            fillAccIncomeData(accIncomeList, labels, dataY, dataHSY)
            setupYieldChart()
        },errorConsumer))
    }

    /**
     * 货币基金万份收益
     */
    private fun loadMillionIncomeData() {
        val observable = FundApi.getHistoryMillionIncome(fundCode!!, time!!)
        setLoadingView(observable)
        // The response list goes through fillMillionIncomeData, which fills only labels and dataY,
        // and is drawn by setupLineChart as a single line.
        disposables.add(observable.subscribe(Consumer  {
            millionIncomeData = it
            fillMillionIncomeData(millionIncomeData?.fundNavHistoryResultDTOV2List, labels, dataY)
            setupLineChart()
        },errorConsumer))
    }


    /**
     * Sets time first, then gives this button color_cca25d with white text and the other five
     * blackColor with grayColor, so exactly one period looks active. It changes only state and
     * views; doSelectMonth adds the reload. The other five select methods follow the same pattern.
     */
    private fun selectMonth() {
        time = "D30"
        findViewById<RelativeLayout>(R.id.oneMonth).setBackgroundColor(this.getCompatColor(R.color.color_cca25d))
        findViewById<RelativeLayout>(R.id.oneQuarter).setBackgroundColor(blackColor)
        findViewById<RelativeLayout>(R.id.halfYear).setBackgroundColor(blackColor)
        findViewById<RelativeLayout>(R.id.oneYear).setBackgroundColor(blackColor)
        findViewById<RelativeLayout>(R.id.nearYear).setBackgroundColor(blackColor)
        findViewById<RelativeLayout>(R.id.mastYear).setBackgroundColor(blackColor)
        findViewById<TextView>(R.id.txtoneMonth).setTextColor(Color.WHITE)
        findViewById<TextView>(R.id.txtoneQuarter).setTextColor(grayColor)
        findViewById<TextView>(R.id.txthalfYear).setTextColor(grayColor)
        findViewById<TextView>(R.id.txtoneYear).setTextColor(grayColor)
        findViewById<TextView>(R.id.txtNearYear).setTextColor(grayColor)
        findViewById<TextView>(R.id.txtMastYear).setTextColor(grayColor)
    }

    private fun selectQuarter() {
        time = "D90"
        findViewById<RelativeLayout>(R.id.oneQuarter).setBackgroundColor(this.getCompatColor(R.color.color_cca25d))
        findViewById<RelativeLayout>(R.id.oneMonth).setBackgroundColor(blackColor)
        findViewById<RelativeLayout>(R.id.halfYear).setBackgroundColor(blackColor)
        findViewById<RelativeLayout>(R.id.oneYear).setBackgroundColor(blackColor)
        findViewById<RelativeLayout>(R.id.nearYear).setBackgroundColor(blackColor)
        findViewById<RelativeLayout>(R.id.mastYear).setBackgroundColor(blackColor)
        findViewById<TextView>(R.id.txtoneQuarter).setTextColor(Color.WHITE)
        findViewById<TextView>(R.id.txtoneMonth).setTextColor(grayColor)
        findViewById<TextView>(R.id.txthalfYear).setTextColor(grayColor)
        findViewById<TextView>(R.id.txtoneYear).setTextColor(grayColor)
        findViewById<TextView>(R.id.txtNearYear).setTextColor(grayColor)
        findViewById<TextView>(R.id.txtMastYear).setTextColor(grayColor)
    }

    private fun selectHalfYear() {
        time = "D180"
        findViewById<RelativeLayout>(R.id.halfYear).setBackgroundColor(this.getCompatColor(R.color.color_cca25d))
        findViewById<RelativeLayout>(R.id.oneMonth).setBackgroundColor(blackColor)
        findViewById<RelativeLayout>(R.id.oneQuarter).setBackgroundColor(blackColor)
        findViewById<RelativeLayout>(R.id.oneYear).setBackgroundColor(blackColor)
        findViewById<RelativeLayout>(R.id.nearYear).setBackgroundColor(blackColor)
        findViewById<RelativeLayout>(R.id.mastYear).setBackgroundColor(blackColor)
        findViewById<TextView>(R.id.txthalfYear).setTextColor(Color.WHITE)
        findViewById<TextView>(R.id.txtoneMonth).setTextColor(grayColor)
        findViewById<TextView>(R.id.txtoneQuarter).setTextColor(grayColor)
        findViewById<TextView>(R.id.txtoneYear).setTextColor(grayColor)
        findViewById<TextView>(R.id.txtNearYear).setTextColor(grayColor)
        findViewById<TextView>(R.id.txtMastYear).setTextColor(grayColor)
    }

    private fun selectOneYear() {
        time = "D365"
        findViewById<RelativeLayout>(R.id.oneYear).setBackgroundColor(this.getCompatColor(R.color.color_cca25d))
        findViewById<RelativeLayout>(R.id.oneMonth).setBackgroundColor(blackColor)
        findViewById<RelativeLayout>(R.id.oneQuarter).setBackgroundColor(blackColor)
        findViewById<RelativeLayout>(R.id.halfYear).setBackgroundColor(blackColor)
        findViewById<RelativeLayout>(R.id.nearYear).setBackgroundColor(blackColor)
        findViewById<RelativeLayout>(R.id.mastYear).setBackgroundColor(blackColor)
        findViewById<TextView>(R.id.txtoneYear).setTextColor(Color.WHITE)
        findViewById<TextView>(R.id.txtoneMonth).setTextColor(grayColor)
        findViewById<TextView>(R.id.txtoneQuarter).setTextColor(grayColor)
        findViewById<TextView>(R.id.txthalfYear).setTextColor(grayColor)
        findViewById<TextView>(R.id.txtNearYear).setTextColor(grayColor)
        findViewById<TextView>(R.id.txtMastYear).setTextColor(grayColor)
    }

    /**
     * Same pattern with the code DYEAR for the nearYear button.
     */
    private fun selectNearYear() {
        time = "DYEAR"
        findViewById<RelativeLayout>(R.id.nearYear).setBackgroundColor(this.getCompatColor(R.color.color_cca25d))
        findViewById<RelativeLayout>(R.id.oneMonth).setBackgroundColor(blackColor)
        findViewById<RelativeLayout>(R.id.oneQuarter).setBackgroundColor(blackColor)
        findViewById<RelativeLayout>(R.id.halfYear).setBackgroundColor(blackColor)
        findViewById<RelativeLayout>(R.id.oneYear).setBackgroundColor(blackColor)
        findViewById<RelativeLayout>(R.id.mastYear).setBackgroundColor(blackColor)
        findViewById<TextView>(R.id.txtNearYear).setTextColor(Color.WHITE)
        findViewById<TextView>(R.id.txtoneMonth).setTextColor(grayColor)
        findViewById<TextView>(R.id.txtoneQuarter).setTextColor(grayColor)
        findViewById<TextView>(R.id.txthalfYear).setTextColor(grayColor)
        findViewById<TextView>(R.id.txtoneYear).setTextColor(grayColor)
        findViewById<TextView>(R.id.txtMastYear).setTextColor(grayColor)
    }

    /**
     * Same pattern with the code DD for the mastYear button.
     */
    private fun selectMast() {
        time = "DD"
        findViewById<RelativeLayout>(R.id.mastYear).setBackgroundColor(this.getCompatColor(R.color.color_cca25d))
        findViewById<RelativeLayout>(R.id.oneMonth).setBackgroundColor(blackColor)
        findViewById<RelativeLayout>(R.id.oneQuarter).setBackgroundColor(blackColor)
        findViewById<RelativeLayout>(R.id.halfYear).setBackgroundColor(blackColor)
        findViewById<RelativeLayout>(R.id.oneYear).setBackgroundColor(blackColor)
        findViewById<RelativeLayout>(R.id.nearYear).setBackgroundColor(blackColor)
        findViewById<TextView>(R.id.txtMastYear).setTextColor(Color.WHITE)
        findViewById<TextView>(R.id.txtoneMonth).setTextColor(grayColor)
        findViewById<TextView>(R.id.txtoneQuarter).setTextColor(grayColor)
        findViewById<TextView>(R.id.txthalfYear).setTextColor(grayColor)
        findViewById<TextView>(R.id.txtoneYear).setTextColor(grayColor)
        findViewById<TextView>(R.id.txtNearYear).setTextColor(grayColor)
    }

    /**
     * Order matters: selectMonth must change time before loadLineData sends it with the request.
     * The other doSelect methods keep the same order.
     */
    private fun doSelectMonth() {
        selectMonth()
        loadLineData()
    }

    private fun doSelectQuarter() {
        selectQuarter()
        loadLineData()
    }

    private fun doSelectHalfYear() {
        selectHalfYear()
        loadLineData()
    }


    private fun doSelectOneYear() {
        selectOneYear()
        loadLineData()
    }

    private fun doSelectNearYear() {
        selectNearYear()
        loadLineData()
    }

    private fun doSelectMast() {
        selectMast()
        loadLineData()
    }

    /**
     * Layout holding chart, emptyView, the six period buttons and imgClose, reached through
     * synthetic access and findViewById.
     */
    override fun layout(): Int {
        return R.layout.activity_funds_chart_fullscreen
    }

    /**
     * Clearing disposes of every pending request, so no response callback touches the chart after
     * the activity is destroyed.
     */
    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    /**
     * Colours are read first because initRateTableData calls a select method that paints the
     * unselected buttons with them.
     */
    override fun initView() {
        blackColor = this.getCompatColor(R.color.color_2f3133)
        grayColor = this.getCompatColor(R.color.color_999999)
        findViewById<RelativeLayout>(R.id.oneMonth).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.oneQuarter).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.halfYear).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.oneYear).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.nearYear).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.mastYear).setOnClickListener(this)
        findViewById<ImageView>(R.id.imgClose).setOnClickListener(this)
        // Draws from the intent data without a request; it relies on initIntentData having already
        // set the mode flags, time and data fields.
        initRateTableData()
    }

    /**
     * A tap on the period already active returns early and sends no repeat request; any other
     * period runs the matching doSelect method.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.imgClose//退出
            -> finish()
            R.id.oneMonth -> if (time == "D30") return else doSelectMonth()
            R.id.oneQuarter -> if (time == "D90") return else doSelectQuarter()
            R.id.halfYear -> if (time == "D180") return else doSelectHalfYear()
            R.id.oneYear -> if (time == "D365") return else doSelectOneYear()
            R.id.nearYear -> if (time == "DYEAR") return else doSelectNearYear()
            R.id.mastYear -> if (time == "DD") return else doSelectMast()
        }
    }

    /**
     * 处理意图值
     */
    override fun initIntentData(intent: Intent?) {
        // With no intent every field keeps its default. Otherwise each branch casts its data extra
        // with a non-null as, so the caller must supply the extra matching the chosen mode or the
        // cast throws.
        if (intent != null) {
            isSelectYield = intent.getBooleanExtra(KEY_IS_SELECT_YIELD, false)
            // getStringExtra returns null when the extra is absent, and initRateTableData later
            // turns that into D30.
            time = intent.getStringExtra(KEY_SELECT_TIME)
            fundCode = intent.getStringExtra(KEY_FUND_CODE)
            fundType = intent.getStringExtra(KEY_FUND_TYPE)
            isFundsOfFunds = intent.getBooleanExtra(KEY_IS_FUNDS_OF_FUNDS, false)
            planCode = intent.getStringExtra(KEY_PLAN_CODE)
            if (isFundsOfFunds) {
                //加载基金中的组合
                planFundChartData = intent.getSerializableExtra(KEY_PLAN_FUND_CHART_DATA) as PlanFundChartData
            } else if (isSelectYield) {
                digit = 2
                // Here a null fundType is passed as an empty string; the other Utils.isCurrency
                // calls pass fundType as it is.
                if(Utils.isCurrency(fundType ?: "")){
                    millionIncomeData =  intent.getSerializableExtra(KEY_MILL_INCOME_DATA) as FundMillionIncome
                }else {
                    accIncome = intent.getSerializableExtra(KEY_SELECT_INCOME_DATA) as AccIncome
                }
            } else {
                digit = 4
                fundNavResult = intent.getSerializableExtra(KEY_SELECT_NAV_DATA) as FundNavResultDTO
            }
        }
    }

    /**
     * 设置图表
     */
    private fun setupLineChart() {
        // Serves funds-of-funds, net value and currency million income. It sets up the marker,
        // axes and formatters, and the data itself is attached at the end by
        // refreshChartVisibility.
        chart.setDrawGridBackground(false)
        chart.setDescription(null)
        chart.setTouchEnabled(true)
        chart.setDragEnabled(true)
        chart.setScaleEnabled(false)
        chart.setPinchZoom(true)

        // The marker follows the mode order: the three-line layout with profitTrendList for
        // funds-of-funds, the two-line layout with the million-income list for currency yield, and
        // otherwise the two-line layout with navList.
        val mv : MarkerView = if (isFundsOfFunds) {
            //基金中的组合
            MyFourMarkerView(this@FullScreenChartActivity, R.layout.layout_chart_3line_dialog, labels, profitTrendList,true)
        } else if(isSelectYield && Utils.isCurrency(fundType)){
            //货币基金
            MyFourMarkerView(this@FullScreenChartActivity, R.layout.layout_chart_2line_dialog, labels, millionIncomeData?.fundNavHistoryResultDTOV2List, fundType, true)
        }else {
            //净值
            MyFourMarkerView(this@FullScreenChartActivity, R.layout.layout_chart_2line_dialog, labels, navList,null, fundType, true)
        }
        mv.chartView = chart
        chart.marker = mv


        val xAxis = chart.xAxis
        xAxis.setDrawLabels(true)
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        xAxis.setDrawGridLines(false)
        xAxis.setAxisLineColor(this@FullScreenChartActivity.getCompatColor(R.color.color_444648))
        xAxis.setTextColor(this@FullScreenChartActivity.getCompatColor(R.color.color_c1c1c1))
        // Forces exactly two X labels, placed at the two ends of the axis.
        xAxis.setLabelCount(2, true)
        xAxis.setValueFormatter(object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                // Example: x 3.7 becomes index 3 and shows labels[3]; a negative index or one at
                // or beyond labels.size shows an empty string.
                val index = value.toInt()
                return if (index >= 0 && index < labels.size) labels[index] else ""
            }
        })

        val rightAxis = chart.axisRight

        rightAxis.setEnabled(false)//不显示右坐标轴

        val leftAxis = chart.axisLeft
        leftAxis.setLabelCount(6, true)
        // In funds-of-funds mode both lines share the left axis, so the range is widened to cover
        // both. Example: dataY -1.0..2.0 and dataHSY -3.0..1.5 give -3.0..2.0, and the axis then
        // runs from -3.2 to 2.1.
        if(isFundsOfFunds) {
            dataYMin =  if(dataHSYMin < dataYMin) {
                dataHSYMin
            }else {
                dataYMin
            }

            dataYMax = if(dataHSYMax > dataYMax ){
                dataHSYMax
            } else {
                dataYMax
            }
        }

        // Pads 0.2 below and 0.1 above. Example: net values 1.2..1.5 leave min 0.0 from the fill,
        // so the axis runs from -0.2 to 1.6.
        leftAxis.setAxisMinimum(dataYMin.toFloat() - 0.2f)
        leftAxis.setAxisMaximum(dataYMax.toFloat() + 0.1f)

        leftAxis.setDrawZeroLine(false)
        leftAxis.setGridColor(this@FullScreenChartActivity.getCompatColor(R.color.color_444648))
        leftAxis.setDrawGridLines(true)

        leftAxis.setAxisLineColor(this@FullScreenChartActivity.getCompatColor(R.color.color_444648))
        leftAxis.setTextColor(this@FullScreenChartActivity.getCompatColor(R.color.color_c1c1c1))

        val formatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                // Because && binds tighter than ||, there is no percent sign when both flags
                // agree: net value of a non-currency fund, or million income of a currency fund.
                // In the other cases a percent is added. Example: a currency fund in net-value
                // mode, whose values come from the yield field, shows 3.456 as "3.4560%".
                return if (!isSelectYield && !Utils.isCurrency(fundType) || isSelectYield && Utils.isCurrency(fundType)) {
                    "%.${digit}f".format(value)
                } else {
                    "%.${digit}f".format(value) + "%"
                }
            }
        }

        leftAxis.setValueFormatter(formatter)
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)//标签显示在表的外侧
        leftAxis.setValueFormatter(formatter)

        val l = chart.legend
        l.setEnabled(false)

        chart.setAutoScaleMinMaxEnabled(true)

        chart.notifyDataSetChanged()
        chart.animateX(2500, Easing.EaseInOutQuart)
        chart.animateX(2500, Easing.EaseInOutQuart)
        chart.setNoDataText("～暂无数据哟～")

        chart.invalidate()
        // The data is attached only here, after the axes and formatters are set.
        refreshChartVisibility()
    }

    /**
     * 初始化数据
     */
    private fun initRateTableData() {
        if(time == null) {
            time = "D30"
        }
        when (time) {
            "D30" ->
                // 近一个月
                selectMonth()

            "D90" ->
                // 近一季度
                selectQuarter()

            "D180" ->
                // 近半年
                selectHalfYear()

            "D365" ->
                // 近一年
                selectOneYear()

            "DYEAR" ->
                //近一年
                selectNearYear()

            "DD" ->
                //成立以来
                selectMast()
        }

        if (isFundsOfFunds) {
            //基金中组合
            profitTrendList = planFundChartData?.navList
            fillPlanProfitData(profitTrendList, labels, dataY, dataHSY)
            setupLineChart()
        } else if (isSelectYield) {
            //累计收益率
            if(Utils.isCurrency(fundType)){
                // The null check only guards the fill. setupLineChart still runs, and with empty
                // lists refreshChartVisibility shows emptyView.
                if(millionIncomeData != null){
                    fillMillionIncomeData(millionIncomeData?.fundNavHistoryResultDTOV2List, labels, dataY)
                }
                setupLineChart()
            }else {
                accIncomeList = accIncome?.accIncomeList
                fillAccIncomeData(accIncomeList, labels, dataY, dataHSY)
                setupYieldChart()
            }
        } else {
            //净值
            navList = fundNavResult?.navList
            fillNavData(navList, labels, dataY)
            setupLineChart()
        }
    }

    /**
     * 设置图表
     */
    private fun setupYieldChart() {
        chart.setDrawGridBackground(false)
        chart.setDescription(null)
        chart.setTouchEnabled(true)

        chart.setDragEnabled(true)

        chart.setScaleEnabled(false)

        chart.setPinchZoom(true)

        val mv = MyFourMarkerView(this@FullScreenChartActivity, R.layout.layout_chart_3line_dialog, labels, null,accIncomeList, fundType, true)

        // 设置Marker
        mv.chartView = chart
        chart.marker = mv


        val xAxis = chart.xAxis
        xAxis.setDrawLabels(true)
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        xAxis.setDrawGridLines(false)
        xAxis.setAxisLineColor(this@FullScreenChartActivity.getCompatColor(R.color.color_444648))
        xAxis.setTextColor(this@FullScreenChartActivity.getCompatColor(R.color.color_c1c1c1))
        xAxis.setLabelCount(2, true)
        xAxis.setValueFormatter(object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                val index = value.toInt()
                return if (index >= 0 && index < labels.size) labels[index] else ""
            }
        })

        val rightAxis = chart.axisRight

        rightAxis.setEnabled(false)//不显示右坐标轴

        val leftAxis = chart.axisLeft
        leftAxis.setLabelCount(6, true)

        // Example: dataY 0.0..4.5 and dataHSY -2.0..0.0 give -2.0..4.5, so the axis runs from -2.2
        // to 4.6.
        dataYMin =  if(dataHSYMin < dataYMin) {
            dataHSYMin
        }else {
            dataYMin
        }

        dataYMax = if(dataHSYMax > dataYMax){
            dataHSYMax
        } else {
            dataYMax
        }

        leftAxis.setAxisMinimum(dataYMin.toFloat() - 0.2f)
        leftAxis.setAxisMaximum(dataYMax.toFloat() + 0.1f)

        leftAxis.setDrawZeroLine(false)
        leftAxis.setGridColor(this@FullScreenChartActivity.getCompatColor(R.color.color_444648))
        leftAxis.setDrawGridLines(true)

        leftAxis.setAxisLineColor(this@FullScreenChartActivity.getCompatColor(R.color.color_444648))
        leftAxis.setTextColor(this@FullScreenChartActivity.getCompatColor(R.color.color_c1c1c1))

        val formatter1 = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                // Example with digit 2: 12.3 is shown as "12.30%".
                return "%.${digit}f".format(value) + "%"
            }
        }
        leftAxis.setValueFormatter(formatter1)
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)//标签显示在表的外侧
        leftAxis.setValueFormatter(formatter1)


        val l = chart.legend
        l.setEnabled(false)

        chart.setAutoScaleMinMaxEnabled(true) //自动缩放


        chart.notifyDataSetChanged()

        chart.animateX(2500, Easing.EaseInOutQuart)

        chart.setNoDataText("～暂无数据哟～")

        chart.invalidate()
        refreshChartVisibility()
    }


    /**
     * 刷新图表或者空页面的显示
     */
    private fun refreshChartVisibility() {
        if (labels.size > 0 && dataY.size > 0) {
            chart.setVisibility(View.VISIBLE)
            emptyView.setVisibility(View.GONE)
            if (isFundsOfFunds) {
                if (dataHSY.size > 0) setDualLineData(labels, dataY, dataHSY)
            } else if (isSelectYield) {
                if (dataHSY.size > 0) setDualLineData(labels, dataY, dataHSY) else setSingleLineData(labels, dataY)
            } else {
                setSingleLineData(labels, dataY)
            }
        } else {
            chart.setVisibility(View.GONE)
            emptyView.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Intent extra names read by initIntentData. A caller starting this screen must use the same
     * keys, and the data extras must hold the matching serializable types.
     */
    companion object {
        const val KEY_FUND_CODE = "FundCode"
        const val KEY_PLAN_CODE = "PlanCode"
        const val KEY_FUND_TYPE = "FundType"
        const val KEY_IS_SELECT_YIELD = "IsSelectYield"
        const val KEY_IS_FUNDS_OF_FUNDS = "IsFundsOfFunds"
        const val KEY_SELECT_TIME = "SelectTime"
        const val KEY_SELECT_NAV_DATA = "SelectNavData"
        const val KEY_SELECT_INCOME_DATA = "SelectIncomeData"
        const val KEY_MILL_INCOME_DATA = "extra_bean_parameter_select_mill_income_data"
        const val KEY_PLAN_FUND_CHART_DATA = "PlanFundChartData"
    }

    /**
     * 设置折线图数据
     */
    private fun setSingleLineData(xVals: LinkedList<String>?, yVals: LinkedList<Double>?) {
        // Makes one entry per dataY value, with x set to the index and the date label attached as
        // entry data. xVals must be at least as long as yVals, which the fill methods ensure by
        // adding to both together.
        if (xVals == null || xVals.size <= 0 || yVals == null || yVals.size <= 0) return
        val dataSets = ArrayList<Entry>()
        for (i in yVals.indices) {
            val v = yVals[i]
            dataSets.add(Entry(i.toFloat(), v.toFloat(), xVals[i]))
        }
        val dataSet = LineDataSet(dataSets, "测试")
        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT)//y轴在左边
        dataSet.setColor(this@FullScreenChartActivity.getCompatColor(R.color.color_cca25d))
        dataSet.setLineWidth(1f)
        dataSet.setCircleRadius(2.0f)
        dataSet.setCircleColor(this@FullScreenChartActivity.getCompatColor(R.color.color_cca25d))
        dataSet.setHighLightColor(this@FullScreenChartActivity.getCompatColor(R.color.color_979899))
        dataSet.setDrawCircles(false)
        dataSet.setDrawValues(false)
        dataSet.setDrawFilled(true)

        // An alpha of 46 out of 255 gives only a faint fill under the line.
        dataSet.setFillAlpha(46)
        dataSet.setFillColor(this@FullScreenChartActivity.getCompatColor(R.color.color_cca25d))
        val lineChartData = LineData(dataSet)
        lineChartData.setValueTextColor(Color.GRAY)
        chart.setData(lineChartData)

    }

    /**
     * 填充货币基金万份收益数据
     */
    private fun fillMillionIncomeData(millionIncomeList: List<FundMillionIncome.ItemsBean>?, labels: LinkedList<String>, dataY: LinkedList<Double>) {
        // Clears labels and dataY, leaves dataHSY untouched, and resets the range. Items that are
        // null or have an empty millionIncome add nothing, so labels and dataY stay the same
        // length.
        labels.clear()
        dataY.clear()
        dataYMin = 0.0
        dataYMax = 0.0
        if (millionIncomeList != null  && millionIncomeList.size > 0) {
            for (item in millionIncomeList) {
                if (item == null || TextUtils.isEmpty(item.millionIncome)) {
                    continue
                }
                val date = item.date ?: ""
                labels.add(date)
                // Text that does not parse becomes 0.0. Example: "0.8123" and "n/a" add 0.8123 and
                // 0.0, leaving min 0.0 and max 0.8123.
                val millionValue = if(item.millionIncome != null) item.millionIncome.toDoubleOrNull()?:0.0 else 0.0
                dataY.add(millionValue)
                if (millionValue < dataYMin) {
                    dataYMin = millionValue
                }
                if (millionValue > dataYMax) {
                    dataYMax = millionValue
                }
            }
        }
    }

    /**
     * 设置两条折线图数据
     */
    private fun setDualLineData(xVals: LinkedList<String>?, yVals1: LinkedList<Double>?, yVals2: LinkedList<Double>?) {
        // Builds two series indexed by position, both labelled from xVals and both on the left
        // axis, which the setup methods sized for both ranges. The first is drawn in color_cca25d
        // and the second, named 沪深300, in color_d12121. Callers pass lists filled in lockstep, so
        // each index stays inside xVals.
        if (xVals == null && yVals1 == null && yVals2 == null) return
        val dataSets = ArrayList<ILineDataSet>()
        /** 第一条折线  */
        val entry1 = ArrayList<Entry>()
        for (i in yVals1!!.indices) {
            val v = yVals1[i]
            entry1.add(Entry(i.toFloat(), v.toFloat(), xVals!![i]))
        }

        val dataSet = LineDataSet(entry1, "测试")
        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT)//y轴在左边
        dataSet.setColor(this@FullScreenChartActivity.getCompatColor(R.color.color_cca25d))
        dataSet.setLineWidth(1f)
        dataSet.setDrawCircles(false)
        dataSet.setDrawValues(false)
        dataSet.setHighLightColor(this@FullScreenChartActivity.getCompatColor(R.color.color_cca25d))
        dataSets.add(dataSet) // 添加 第一个折线数据

        /** 第二条折线  */
        val entry2 = ArrayList<Entry>()
        for (i in yVals2!!.indices) {
            val v = yVals2[i]
            entry2.add(Entry(i.toFloat(), v.toFloat(), xVals!![i]))
        }

        val dataSet2 = LineDataSet(entry2, "沪深300")
        dataSet2.setAxisDependency(YAxis.AxisDependency.LEFT)//y轴在左边

        dataSet2.setColor(this@FullScreenChartActivity.getCompatColor(R.color.color_d12121))

        dataSet2.setLineWidth(1.0f)
        dataSet2.setDrawCircles(false)
        dataSet2.setDrawValues(false)
        dataSets.add(dataSet2)

        val lineChartData = LineData(dataSets)
        lineChartData.setValueTextColor(Color.GRAY)
        // 投入数据
        chart.setData(lineChartData)

    }


    /**
     * 填充基金净值数据
     */
    private fun fillNavData(navList: List<FundNavDTO>?, labels: LinkedList<String>, dataY: LinkedList<Double>) {
        // Clears both lists and resets the range first. An empty or null list returns with empty
        // lists, which refreshChartVisibility turns into emptyView.
        labels.clear()
        dataY.clear()
        dataYMin = 0.0
        dataYMax = 0.0
        if (navList == null || navList.isEmpty()) return
        // Currency types chart the yield field and all others the nav field. Items with that field
        // empty are skipped, and text that does not parse becomes 0.0.
        if(Utils.isCurrency(fundType)){
            for (item in navList) {
                if (item == null || TextUtils.isEmpty(item.yield)) {
                    continue
                }

                val yieldValue = if(item.yield != null) item.yield.toDoubleOrNull()?:0.0 else 0.0
                val date = item.date ?: ""
                labels.add(date)

                /**Y轴数据*/
                dataY.add(yieldValue)

                if (yieldValue < dataYMin) {
                    dataYMin = yieldValue
                }
                if (yieldValue > dataYMax) {
                    dataYMax = yieldValue
                }
            }
        }else{
            for (item in navList) {
                if (item == null || TextUtils.isEmpty(item.nav)) {
                    continue
                }

                val nav = if(item.nav != null) item.nav.toDoubleOrNull()?:0.0 else 0.0
                val date = item.date ?: ""
                labels.add(date)

                /**Y轴数据*/
                dataY.add(nav)

                if (nav < dataYMin) {
                    dataYMin = nav
                }
                if (nav > dataYMax) {
                    dataYMax = nav
                }
            }
        }
    }

    /**
     * 基金中组合填充收益率数据
     */
    private fun fillPlanProfitData(profitTrendList: List<FundGroupProfitTrend>?, labels: LinkedList<String>, dataY: LinkedList<Double>, dataHSY: LinkedList<Double>) {
        // Clears all three lists and both ranges before refilling, so nothing remains from an
        // earlier period.
        labels.clear()
        dataY.clear()
        dataHSY.clear()
        dataYMin = 0.0
        dataYMax = 0.0
        dataHSYMin = 0.0
        dataHSYMax = 0.0
        /** 累计收益率  */
        if (profitTrendList == null || profitTrendList.isEmpty()) return
        for (item in profitTrendList) {
            // An item is skipped only when both fields are empty. If only one is present, the
            // other records 0.0 so both lists keep the labels' length. Example: planProfitValue
            // "2.5" with an empty benchmark adds 2.5 to dataY and 0.0 to dataHSY.
            if (item == null || TextUtils.isEmpty(item.planProfitValue) && TextUtils.isEmpty(item.busComparisonBenchmark)) {
                continue
            }
            val date = item.date ?: ""
            labels.add(date)

            //赋值
            val profitValue = if(item.planProfitValue != null) item.planProfitValue.toDoubleOrNull()?:0.0 else 0.0
            dataY.add(profitValue)
            if (profitValue < dataYMin) {
                dataYMin = profitValue
            }
            if (profitValue > dataYMax) {
                dataYMax = profitValue
            }

            /** 沪深300累计收益率  */
            val busComparisonValue =  if(item.busComparisonBenchmark != null) item.busComparisonBenchmark.toDoubleOrNull()?:0.0 else 0.0
            dataHSY.add(busComparisonValue)
            if (busComparisonValue < dataHSYMin) {
                dataHSYMin = busComparisonValue
            }
            if (busComparisonValue > dataHSYMax) {
                dataHSYMax = busComparisonValue
            }
        }
    }


    /**
     * @param yieldList 填充收益率数据
     */
    private fun fillAccIncomeData(yieldList: List<FundAccIncomeDetailDTO>?, labels: LinkedList<String>, dataY: LinkedList<Double>, dataHSY: LinkedList<Double>?) {
        // Uses the same reset pattern as fillPlanProfitData; dataHSY must be non-null or the !!
        // throws.
        labels.clear()
        dataY.clear()
        dataHSY!!.clear()
        dataYMin = 0.0
        dataYMax = 0.0
        dataHSYMin = 0.0
        dataHSYMax = 0.0
        /** 累计收益率  */
        if (yieldList == null || yieldList.isEmpty()) return
        for (item in yieldList) {
            if (item == null || TextUtils.isEmpty(item.yield) && TextUtils.isEmpty(item.hs300nav)) {
                continue
            }
            val date = item.date ?: ""
            labels.add(date)

            // A non-empty value is passed to AmountFormatter.quotientOfString with 0.01, and an
            // empty one records 0.0. Items are skipped only when both yield and hs300nav are
            // empty, so both lists stay aligned with labels.
            val YValue = if (!TextUtils.isEmpty(item.yield)) AmountFormatter.quotientOfString(item.yield, 0.01) else 0.0
            dataY.add(YValue)
            if (YValue < dataYMin) {
                dataYMin = YValue
            }
            if (YValue > dataYMax) {
                dataYMax = YValue
            }

            /** 沪300收益率（测试）  */
            val value1 = if (!TextUtils.isEmpty(item.hs300nav)) AmountFormatter.quotientOfString(item.hs300nav, 0.01) else 0.0
            dataHSY!!.add(value1)
            if (value1 < dataHSYMin) {
                dataHSYMin = value1
            }

            if (value1 > dataHSYMax) {
                dataHSYMax = value1
            }
        }
    }

    private fun <T> setLoadingView(upstream: Observable<T>): Observable<T> {
        return  upstream.doOnSubscribe { }.doFinally { }
    }
}

/*
 * Fetches chart data for one plan and a chosen time range, then draws two lines on one line chart:
 * the plan's profit values and a comparison benchmark, both on the left axis. upData stores the
 * plan code and calls requestData. The response is stored, refilled into the shared
 * labels/dataY/dataHSY lists by fillTableData, then initChart sets axis bounds from the min/max
 * fields and calls refreshView, which either builds the chart data or shows the empty view. The
 * range buttons change timeRange, highlight one button and reload. onClick ignores every button
 * until a first response has arrived, so upData must run before any of them respond.
 */
package cn.ellevel.user.module.fragment

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import cn.ellevel.user.R
import cn.ellevel.user.activity.FullScreenChartActivity
import cn.ellevel.user.activity.FundsofFundsNetValueHistoryActivity
import cn.ellevel.user.common.BaseFragment
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.entity.FundGroupProfitTrend
import cn.ellevel.user.entity.PlanFundChartData
import cn.ellevel.user.extend.getCompatColor
import cn.ellevel.user.extend.getCompatDrawable
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.widget.MyFourMarkerView
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import kotlinx.android.synthetic.main.fragment_fundsoffunds_splinetable.*
import java.util.LinkedList
import io.reactivex.disposables.Disposable

class FundsOfFundsSplineTableFragment : BaseFragment(), View.OnClickListener, OnChartValueSelectedListener {
    /**
     * Last response; null until the first successful load, which gates onClick and supplies the
     * end date in initChart.
     */
    private var planFundChartData: PlanFundChartData? = null
    private var navList: LinkedList<FundGroupProfitTrend>? = null
    /**
     * Running min/max of the plan values, reset to 0 by fillTableData; initChart later widens them
     * to cover the benchmark range too.
     */
    private var yMin: Double = 0.00
    private var yMax: Double = 0.00
    /**
     * Running min/max of the benchmark values, reset and filled the same way.
     */
    private var hsyMin: Double = 0.00
    private var hsyMax: Double = 0.00
    /**
     * Set only by upData; requestData uses it with !!, so upData must come before any reload.
     */
    private var planCode: String? = null
    /**
     * In-flight subscription, disposed before each new request and in onDestroyView.
     */
    private var chartRequest: Disposable? = null
    /**
     * Range code sent to the API; each of the five range buttons sets its own code.
     */
    private var timeRange = "D30"//默认的类型  月（近一月）
    /**
     * labels, dataY and dataHSY are parallel: index i of each comes from the same trend item and
     * is also the x value of that point. The formatter and marker view hold references to these
     * lists, so they are cleared and refilled in place, never replaced.
     */
    private val labels = LinkedList<String>()//日期  X轴刻度
    private val dataY = LinkedList<Double>()//净值
    private val dataHSY = LinkedList<Double>()//净值


    override fun layout(): Int {
        return R.layout.fragment_fundsoffunds_splinetable
    }

    override fun onDestroyView() {
        // Disposed before super so a late response cannot touch views being torn down.
        chartRequest?.dispose()
        super.onDestroyView()
    }

    private fun reload() {
        requestData()
    }

    private fun requestData() {
        // Cancels an earlier request so a slower response for a previous range cannot overwrite
        // the current one.
        chartRequest?.dispose()
        // The loading view is hidden in doFinally, so it goes away on success, error and disposal
        // alike.
        chartRequest = FundApi.getPlanFundChart(planCode!!, timeRange)
                .doOnSubscribe { loadingView?.show() }
                .doFinally { loadingView?.hide() }
                .subscribe({ data ->
                    planFundChartData = data
                    navList = data.navList
                    // Order matters: fillTableData computes the min/max fields that initChart
                    // turns into axis bounds.
                    fillTableData(navList, labels, dataY, dataHSY)
                    initChart()
                }, { e -> ToastUtil.showToast(activity, e.message) })
    }

    /**
     * 显示月
     */
    private fun selectMonth() {
        timeRange = "D30"
        // Only the tapped button keeps the highlight background; the other four are cleared.
        txtoneMonth!!.background = getCompatDrawable(R.drawable.bg_dc_full_corner_dcdcdc)
        txtoneQuarter!!.background = null
        txthalfYear!!.background = null
        txtoneYear!!.background = null
        txtsinceUp!!.background = null
        reload()
    }

    /**
     * 显示 3 月
     */
    private fun selectQuarter() {
        timeRange = "D90"
        txtoneMonth!!.background = null
        txtoneQuarter!!.background = getCompatDrawable(R.drawable.bg_dc_full_corner_dcdcdc)
        txthalfYear!!.background = null
        txtoneYear!!.background = null
        txtsinceUp!!.background = null
        reload()
    }

    /**
     * 显示 半年
     */
    private fun selectHalfYear() {
        timeRange = "D180"
        txtoneMonth!!.background = null
        txtoneQuarter!!.background = null
        txthalfYear!!.background = getCompatDrawable(R.drawable.bg_dc_full_corner_dcdcdc)
        txtoneYear!!.background = null
        txtsinceUp!!.background = null
        reload()
    }

    /**
     * 显示 一年
     */
    private fun selectOneYear() {
        timeRange = "D365"
        txtoneMonth!!.background = null
        txtoneQuarter!!.background = null
        txthalfYear!!.background = null
        txtoneYear!!.background = getCompatDrawable(R.drawable.bg_dc_full_corner_dcdcdc)
        txtsinceUp!!.background = null
        reload()
    }

    /**
     * 显示至今
     */
    private fun selectSinceUp() {
        timeRange = "DD"
        txtoneMonth!!.background = null
        txtoneQuarter!!.background = null
        txthalfYear!!.background = null
        txtoneYear!!.background = null
        txtsinceUp!!.background = getCompatDrawable(R.drawable.bg_dc_full_corner_dcdcdc)
        reload()
    }

    private fun initChart() {
        chart1!!.setDrawGridBackground(false)
        chart1!!.description = null

        // enable touch gestures
        chart1!!.setTouchEnabled(true)

        // dragging and scaling
        chart1!!.isDragEnabled = true
        chart1!!.setScaleEnabled(false)
        chart1!!.setPinchZoom(true)

        // The marker view gets the same labels list and the raw navList from the last response.
        val mv = MyFourMarkerView(activity, R.layout.layout_chart_3line_dialog, labels, navList) // 自定义标记marker
        mv.setChartView(chart1) // For bounds control
        chart1!!.marker = mv // Set the marker to the chart

        val x = chart1!!.xAxis
        x.setDrawLabels(true)
        x.position = XAxis.XAxisPosition.BOTTOM
        x.setDrawGridLines(false)
        x.setAxisLineColor(getCompatColor(R.color.color_eaeaea))
        x.setTextColor(getCompatColor(R.color.color_cbcbcb))
        // With force set, exactly two labels are drawn, at the first and last x positions.
        x.setLabelCount(2, true) //设置X轴最多绘制点数

        x.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                // X values are list indices, so the float is truncated to an index; anything
                // outside the list, such as axis padding, gets an empty label.
                val i = value.toInt()
                return if (i >= 0 && i < labels.size) {
                    labels[i]
                } else ""
            }
        }

        val rightAxis = chart1!!.axisRight
        rightAxis.isEnabled = false

        val leftAxis = chart1!!.axisLeft
        leftAxis.setLabelCount(6, true)
        // Merges both ranges: plan values -1.5..3.2 and benchmark -2.0..2.5 give -2.0..3.2, then
        // the padding below makes the axis run from -2.2 to 3.3. These fields now hold the merged
        // values until fillTableData resets them.
        yMin = if (hsyMin > yMin) yMin else hsyMin
        yMax = if (hsyMax > yMax) hsyMax else yMax
        // Adds 0.2 below and 0.1 above the data range.
        leftAxis.setAxisMinimum(yMin.toFloat() - 0.2f)
        leftAxis.setAxisMaximum(yMax.toFloat() + 0.1f)
        leftAxis.setDrawZeroLine(false)
        leftAxis.setGridColor(getCompatColor(R.color.color_eaeaea))
        leftAxis.setAxisLineColor(getCompatColor(R.color.color_eaeaea))
        leftAxis.setTextColor(getCompatColor(R.color.color_cbcbcb))
        leftAxis.setDrawGridLines(true)
        val percentFormatter = PercentValueFormatter()
        leftAxis.valueFormatter = percentFormatter
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
        leftAxis.valueFormatter = percentFormatter
        val l = chart1!!.legend
        l.isEnabled = false
        chart1!!.setAutoScaleMinMaxEnabled(true)
        chart1!!.notifyDataSetChanged()
        chart1!!.animateX(2500, Easing.EaseInOutQuart)
        chart1!!.invalidate()
        // planFundChartData was assigned just before initChart was called, so the !! holds here.
        tv_endDate!!.text = planFundChartData!!.endDateStr
        // Chart data is assigned last, after axis setup; when the lists are empty, the chart keeps
        // whatever data it had before.
        refreshView()
    }

    /**
     * 初始化选中月
     */
    private fun initSelectMonth() {
        // Same highlight as selectMonth but without reload, because at view setup no plan code
        // exists yet.
        timeRange = "D30"
        txtoneMonth!!.background = getCompatDrawable(R.drawable.bg_dc_full_corner_dcdcdc)
        txtoneQuarter!!.background = null
        txthalfYear!!.background = null
        txtoneYear!!.background = null
        txtsinceUp!!.background = null
    }

    /**
     * 刷新view
     */
    private fun refreshView() {
        // fillTableData adds to all three lists together, so they are either all empty or all the
        // same length.
        if (labels.size > 0 && dataY.size > 0 && dataHSY.size > 0) {
            emptyView!!.visibility = View.GONE
            setFundYieldData(labels, dataY, dataHSY)
        } else {
            // Shown when the response had no items carrying either value.
            emptyView!!.setTitle("抱歉，暂无净值数据")
            emptyView!!.visibility = View.VISIBLE
        }

    }

    override fun initView() {
        layHisNet.setOnClickListener(this)

        chart1!!.setOnChartValueSelectedListener(this)
        oneMonth!!.setOnClickListener(this)
        oneQuarter!!.setOnClickListener(this)
        halfYear!!.setOnClickListener(this)
        oneYear!!.setOnClickListener(this)
        sinceUp!!.setOnClickListener(this)
        tv_FullScreen!!.setOnClickListener(this)

        initSelectMonth()
    }

    override fun onClick(v: View) {
        // Drops taps that come too quickly after the previous one.
        if (Utils.isFastDoubleClick()) {
            return
        }
        if (planFundChartData == null) {
            return
        }
        when (v.id) {
            R.id.oneMonth -> {
                // Re-tapping the selected range returns, so the same range is not fetched twice.
                if (timeRange == "D30") {
                    return
                }
                selectMonth()
            }
            R.id.oneQuarter -> {
                if (timeRange == "D90") {
                    return
                }
                selectQuarter()
            }
            R.id.halfYear -> {
                if (timeRange == "D180") {
                    return
                }
                selectHalfYear()
            }
            R.id.oneYear -> {
                if (timeRange == "D365") {
                    return
                }
                selectOneYear()
            }
            R.id.sinceUp -> {
                if (timeRange == "DD") {
                    return
                }
                selectSinceUp()
            }
            R.id.layHisNet -> {
                val intent = Intent(activity, FundsofFundsNetValueHistoryActivity::class.java)
                intent.putExtra("PlanCode", planCode)
                startActivity(intent)
            }
            R.id.tv_FullScreen -> {
                val intent = Intent(activity, FullScreenChartActivity::class.java)
                intent.putExtra("IsFundsOfFunds", true)
                intent.putExtra("PlanCode", planCode)
                // Passes the whole response as an extra, so PlanFundChartData must be a type
                // putExtra accepts, such as Serializable or Parcelable.
                intent.putExtra("PlanFundChartData", planFundChartData)
                startActivity(intent)
            }
        }
    }

    /**
     * The listener is registered in initView, but selections need no handling here.
     */
    override fun onValueSelected(e: Entry, h: Highlight) {
    }

    override fun onNothingSelected() {
    }

    /**
     * Public entry point. It uses the currently selected range, so calling it again with the same
     * code reloads that range.
     */
    fun upData(planCode: String?) {
        this.planCode = planCode
        requestData()
    }

    /**
     * 走势图 设置基金数据
     *
     * @param labels 日期
     * @param data   当前组合净值
     * @param dataHS 沪深300净值
     */
    private fun setFundYieldData(labels: LinkedList<String>?, data: LinkedList<Double>?, dataHS: LinkedList<Double>?) {
        // Since && binds tighter than ||, this returns when labels is null or when both series are
        // null.
        if (labels == null || data == null && dataHS == null) {
            return
        }
        val dataSets = ArrayList<ILineDataSet>()
        val values = ArrayList<Entry>()
        if (data != null && data.size > 0) {
            var i = 0
            val l = data.size
            while (i < l) {
                // Each entry carries its date label as entry data; labels[i] is in range because
                // fillTableData keeps labels as long as dataY.
                values.add(Entry(i.toFloat(), data[i].toFloat(), labels[i]))
                i++
            }
        }
        // The dataset label is not displayed because the legend is disabled in initChart.
        val d1 = LineDataSet(values, "测试")
        d1.axisDependency = YAxis.AxisDependency.LEFT
        d1.setColor(getCompatColor(R.color.color_cca25d))
        d1.setLineWidth(1f)
        d1.setCircleRadius(2f)
        d1.setCircleColor(getCompatColor(R.color.color_979899))
        d1.setHighLightColor(getCompatColor(R.color.color_979899))
        d1.setDrawCircles(false)
        d1.setDrawValues(false)
        dataSets.add(d1)

        val closeValues2 = ArrayList<Entry>()

        if (data != null && data.size > 0) {
            var i = 0
            // Uses the same index x values as the plan line, so the two lines line up date by
            // date.
            val l = dataHS!!.size
            while (i < l) {
                closeValues2.add(Entry(i.toFloat(), dataHS[i].toFloat(), labels[i]))
                i++
            }
        }
        val d3 = LineDataSet(closeValues2, "沪深300")
        d3.setLineWidth(1f)
        d3.axisDependency = YAxis.AxisDependency.LEFT
        d3.setColor(Color.RED)
        d3.setDrawCircles(false)
        d3.setDrawValues(false)
        dataSets.add(d3)
        // Both sets depend on the left axis, so they share the merged bounds from initChart.
        val closeData2 = LineData(dataSets)
        closeData2.setValueTextColor(Color.GRAY)
        chart1!!.data = closeData2
    }

    /**
     * 解析数据
     */
    private fun fillTableData(navList: List<FundGroupProfitTrend?>?, labels: LinkedList<String>, dataY: LinkedList<Double>, dataHSY: LinkedList<Double>) {
        // Cleared in place because the x-axis formatter and the marker view hold these same list
        // objects.
        labels.clear()
        dataY.clear()
        dataHSY.clear()

        // Bounds start at 0, not at the first value, so the range always includes 0: values 1.2
        // and 1.5 give yMin 0 and yMax 1.5.
        yMin = 0.00
        yMax = 0.00
        hsyMin = 0.00
        hsyMax = 0.00

        if (navList == null || navList.isEmpty()) {
            return
        }

        for (item in navList) {
            if (item == null) {
                continue
            }
            // An item is skipped only when both strings are empty. A missing or unparsable value
            // is stored as 0.00 so the lists stay aligned: "2.35" with an empty benchmark gives
            // dataY 2.35 and dataHSY 0.0.
            if (TextUtils.isEmpty(item.planProfitValue) && TextUtils.isEmpty(item.busComparisonBenchmark)) {
                continue
            }
            // A null date becomes an empty label so indices still match.
            labels.add(item.date ?: "")
            var pValue = item.planProfitValue?.toDoubleOrNull() ?: 0.00
            dataY.add(pValue)
            yMin = if (pValue < yMin) pValue else yMin
            yMax = if (pValue > yMax) pValue else yMax
            pValue = item.busComparisonBenchmark?.toDoubleOrNull() ?: 0.00
            dataHSY.add(pValue)
            hsyMin = if (pValue < hsyMin) pValue else hsyMin
            hsyMax = if (pValue > hsyMax) pValue else hsyMax
        }
    }
}

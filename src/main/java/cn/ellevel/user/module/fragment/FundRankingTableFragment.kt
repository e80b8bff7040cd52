/*
 * Shows a fund's same-category ranking trend for one of four periods keyed D30, D90, D180 and
 * D365, as a line chart with the current rank and a date above it. Each tab click goes through
 * onClick to a select method. That method sets Time, highlights one tab and calls
 * initRateTableData, whose response fills the shared labels and dataY lists. setupChart and
 * setChartData turn those lists into chart entries, and the x-axis formatter reads labels back by
 * index when drawing. fundCode must be set through newInstance before initView, because the
 * request dereferences it with !!.
 */
package cn.ellevel.user.module.fragment

import android.graphics.Color
import android.view.View
import cn.ellevel.user.R
import cn.ellevel.user.common.BaseFragment
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.entity.RanktRend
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
import kotlinx.android.synthetic.main.fragment_funds_ranking_table.*
import java.util.LinkedList

class FundRankingTableFragment : BaseFragment(), View.OnClickListener {

    /**
     * Rebuilt on every setupChart call with the current ranktRendList, so the marker always gets
     * the list from the latest non-empty response.
     */
    private var mv: MyFourMarkerView? = null

    private var fundCode: String? = null

    private var YLablesStr: String? = null
    /**
     * The StrD fields hold the last shortTime per period and survive tab switches, so a period's
     * date stays in the title after it has loaded once; only updateShortTime sets them.
     */
    private var StrD30: String? = null
    private var Ranking: String? = null
    private var Count: String? = null
    private var StrD90: String? = null
    private var StrD180: String? = null
    private var StrD365: String? = null
    /**
     * Holds the active period key; onClick compares it to skip reloading the active tab, and the
     * response handler compares it to drop stale results.
     */
    private var Time = "D30"
    /**
     * labels and dataY are parallel: index i in both describes chart point x = i. parseRankData
     * clears and refills them on every response.
     */
    private val labels: LinkedList<String> = LinkedList()
    private val dataY: LinkedList<Double> = LinkedList()
    private var ranktRendList: List<RanktRend>? = null

    companion object {
        fun newInstance(code: String?): FundRankingTableFragment {
            return FundRankingTableFragment().apply {
                fundCode = code
            }
        }
    }

    override fun layout(): Int = R.layout.fragment_funds_ranking_table

    override fun initView() {
        //近一个月
        oneMonth!!.setOnClickListener(this)
        //近三个月
        oneQuarter!!.setOnClickListener(this)
        //近半年
        halfYear!!.setOnClickListener(this)
        //近一年
        oneYear!!.setOnClickListener(this)
        // Loads D30 directly at start; going through onClick would return early, because Time
        // already defaults to D30.
        selectMonth()
    }

    override fun onClick(v: View) {
        // Ignores rapid repeated taps before any period check, so a double tap starts at most one
        // request.
        if (Utils.isFastDoubleClick()) {
            return
        }
        when (v.id) {
            R.id.oneMonth -> {
                if (Time == "D30") {
                    return
                }
                selectMonth()
            }
            R.id.oneQuarter -> {
                if (Time == "D90") {
                    return
                }
                selectQuarter()
            }
            R.id.halfYear -> {
                if (Time == "D180") {
                    return
                }
                selectHalfYear()
            }
            R.id.oneYear -> {
                if (Time == "D365") {
                    return
                }
                selectOneYear()
            }
        }
    }

    /**
     * Each select method sets Time before initRateTableData, since the request and the
     * stale-response check both read it.
     */
    private fun selectMonth() {
        Time = "D30"
        YLablesStr = "近1月同类排名："
        txtoneMonth!!.setBackground(getCompatDrawable(R.drawable.bg_dc_full_corner_dcdcdc))
        txtoneQuarter!!.setBackground(null)
        txthalfYear!!.setBackground(null)
        txtoneYear!!.setBackground(null)
        initRateTableData()
    }

    private fun selectQuarter() {
        Time = "D90"
        YLablesStr = "近3月同类排名："
        txtoneMonth!!.setBackground(null)
        txtoneQuarter!!.setBackground(getCompatDrawable(R.drawable.bg_dc_full_corner_dcdcdc))
        txthalfYear!!.setBackground(null)
        txtoneYear!!.setBackground(null)
        initRateTableData()
    }

    private fun selectHalfYear() {
        Time = "D180"
        YLablesStr = "近半年同类排名："
        txtoneMonth!!.setBackground(null)
        txtoneQuarter!!.setBackground(null)
        txthalfYear!!.setBackground(getCompatDrawable(R.drawable.bg_dc_full_corner_dcdcdc))
        txtoneYear!!.setBackground(null)
        initRateTableData()
    }

    private fun selectOneYear() {
        Time = "D365"
        YLablesStr = "近1年同类排名："
        txtoneMonth!!.setBackground(null)
        txtoneQuarter!!.setBackground(null)
        txthalfYear!!.setBackground(null)
        txtoneYear!!.setBackground(getCompatDrawable(R.drawable.bg_dc_full_corner_dcdcdc))
        initRateTableData()
    }

    private fun initRateTableData() {
        // The period is captured per request. For example, tap D90 then D180 quickly: when the D90
        // response arrives, Time is D180, so it is discarded.
        val requestTime = Time
        FundApi.getRankTable(fundCode!!, Time)
                .doOnSubscribe { chartloadingView?.show() }
                .doFinally {
                    chartloadingView?.hide()
                }
                .subscribe({
                    // A null view means the layout was destroyed, and the synthetic view accessors
                    // used below would then be null.
                    if (requestTime != Time || view == null) {
                        return@subscribe
                    }
                    // Stored even when the list is empty; an empty list clears the chart and rank
                    // and shows the current period's title.
                    ranktRendList = it.list
                    if (!it.list.isNullOrEmpty()) {
                        //设置日期
                        setSinceDate(it.list, it.dateType!!)

                        parseRankData(it.list, labels, dataY)

                        // setupChart ends by calling setChartData, so parseRankData must run first
                        // to fill labels and dataY.
                        setupChart()

                        //绑定数据显示序号/总数
                        Ranking = it.ranking
                        Count = it.count
                        // The date is filed under Time, not dateType; the stale check above keeps
                        // the two in step for the accepted response.
                        updateShortTime(it.list)

                        //设置表名和日期
                        setTableTitle()
                    } else {
                        // On an empty or null list this only clears labels and dataY, which makes
                        // setChartData show emptyView and hide the chart.
                        parseRankData(it.list, labels, dataY)
                        setChartData(labels, dataY)
                        setTableTitle()
                        // Runs after setTableTitle so that the Ranking/Count left over from a
                        // previous period is wiped.
                        tv_rank!!.text = ""
                    }

                }, {
                    // On failure only a toast appears; the chart and title keep whatever the
                    // previous response showed.
                    it.message?.let { it1 -> ToastUtil.showToast(activity, it1) }
                })
    }

    private fun setupChart() {
        // apply styling

        chart!!.setDrawGridBackground(false)
        chart!!.description = null
        chart!!.setTouchEnabled(true)
        chart!!.isDragEnabled = true
        chart!!.setScaleEnabled(false)
        chart!!.setPinchZoom(true)

        mv = MyFourMarkerView(activity, R.layout.layout_chart_2line_dialog, ranktRendList)
        mv!!.setChartView(chart)
        chart!!.marker = mv
        chart!!.setNoDataText("暂无表格数据")

        val xAxis = chart!!.xAxis
        xAxis.setDrawLabels(true)
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        xAxis.setDrawGridLines(false)
        // With force set to true, exactly two x labels are drawn, placed at the axis ends.
        xAxis.setLabelCount(2, true)
        xAxis.setValueFormatter(object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                // For example, x value 3.0 gives labels[3]; an index outside labels gives an empty
                // label.
                val i = value.toInt()
                var f = ""

                if (i >= 0 && i < labels.size) {
                    f = labels[i]
                }
                return f
            }
        })
        xAxis.setAxisLineColor(getCompatColor(R.color.color_eaeaea))
        xAxis.setTextColor(getCompatColor(R.color.color_cbcbcb))

        val rightAxis = chart!!.axisRight
        rightAxis.setEnabled(false)

        val leftAxis = chart!!.axisLeft
        // Six evenly spaced left-axis labels are forced, counted from a fixed minimum of 0.
        leftAxis.setLabelCount(6, true)
        leftAxis.setAxisMinimum(0f)
        leftAxis.setDrawZeroLine(false)
        leftAxis.setGridColor(getCompatColor(R.color.color_eaeaea))
        leftAxis.setDrawGridLines(true)
        leftAxis.setAxisLineColor(getCompatColor(R.color.color_eaeaea))
        leftAxis.setTextColor(getCompatColor(R.color.color_cbcbcb))
        val formatter = LeftAxisValueFormatter()
        leftAxis.setValueFormatter(formatter)
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
        leftAxis.setValueFormatter(formatter)

        val legend = chart!!.legend
        legend.setEnabled(false)

        chart!!.setAutoScaleMinMaxEnabled(true)

        chart!!.notifyDataSetChanged()

        chart!!.animateX(2500, Easing.EaseInOutQuart)

        // do not forget to refresh the chart
        chart!!.invalidate()

        // The data is attached last, after all styling, animation and invalidate calls.
        setChartData(labels, dataY)
    }

    /**
     * 表名和日期
     */
    private fun setTableTitle() {
        // Ranking and Count come from the last non-empty response.
        tv_rank!!.text = Ranking + "/" + Count
        when (Time) {
            "D30" -> {
                tv_table_name!!.text = "近一月同类排名"
                // The date is shown in parentheses only once this period has stored one; otherwise
                // it is blank.
                tv_date!!.text = if (!StringUtil.isEmpty(StrD30)) "($StrD30)" else ""
            }
            "D90" -> {
                tv_table_name!!.text = "近三月同类排名"
                tv_date!!.text = if (!StringUtil.isEmpty(StrD90)) "($StrD90)" else ""
            }
            "D180" -> {
                tv_table_name!!.text = "近半年同类排名"
                tv_date!!.text = if (!StringUtil.isEmpty(StrD180)) "($StrD180)" else ""
            }
            "D365" -> {
                tv_table_name!!.text = "近一年同类排名"
                tv_date!!.text = if (!StringUtil.isEmpty(StrD365)) "($StrD365)" else ""
            }
        }
    }

    /**
     * 设置日期
     */
    private fun setSinceDate(list: List<RanktRend>, type: String) {
        // An unrecognized dateType gives an empty string.
        val time = when (type) {
            "D30" -> {
                "近1月同类排名："
            }
            "D90" -> {
                "近3月同类排名："
            }
            "D180" -> {
                "近半年同类排名："
            }
            "D365" -> {
                "近1年同类排名："
            }
            else -> {
                ""
            }
        }
        for (rend in list) {
            // Every item is overwritten in place; this is the same list object stored in
            // ranktRendList and handed to the marker view.
            rend.SinceDate = time
        }
    }

    /**
     * 记录当前周期最后一条数据的日期
     */
    private fun updateShortTime(list: List<RanktRend>?) {
        // The date comes from the last item of the list.
        if (list != null && list.size > 0) {
            val rend = list[list.size - 1]
            when (Time) {
                "D30" -> {
                    StrD30 = rend.shortTime
                }
                "D90" -> {
                    StrD90 = rend.shortTime
                }
                "D180" -> {
                    StrD180 = rend.shortTime
                }
                "D365" -> {
                    StrD365 = rend.shortTime
                }
            }
        }
    }

    private fun setChartData(labelList: LinkedList<String>?,
            valueList: LinkedList<Double>?) {

        // Either list being null or empty switches to emptyView instead of drawing.
        if (labelList == null || labelList.size == 0 || valueList == null || valueList.size == 0) {
            emptyView!!.visibility = View.VISIBLE
            chart!!.visibility = View.GONE
            return
        }

        emptyView!!.visibility = View.GONE
        chart!!.visibility = View.VISIBLE

        val values = ArrayList<Entry>()

        for (i in valueList.indices) {
            val `val` = valueList[i]

            // x is the index, not a time, so points are evenly spaced whatever createTime holds,
            // and labelList[i] rides along as the entry data.
            values.add(Entry(i.toFloat(), `val`.toFloat(), labelList[i]))
        }

        // create a dataset and give it a type
        val set1 = LineDataSet(values, "测试")
        set1.setAxisDependency(YAxis.AxisDependency.LEFT)
        set1.setColor(getCompatColor(R.color.color_cca25d))
        set1.setLineWidth(1f)
        set1.setCircleRadius(2f)
        set1.setCircleColor(getCompatColor(R.color.color_979899))
        set1.setHighLightColor(getCompatColor(R.color.color_979899))
        set1.setDrawCircles(false)
        set1.setDrawValues(false)

        // create a data object with the data sets
        val data = LineData(set1)
        data.setValueTextColor(Color.GRAY)
        // set data
        chart!!.data = data
    }


    /**
     * 获取排名数据
     */
    private fun parseRankData(list: List<RanktRend>?,
            labels: LinkedList<String>,
            dataY: LinkedList<Double>) {
        labels.clear()
        dataY.clear()

        if (list.isNullOrEmpty()) {
            return
        }

        // Items with an empty ranking are skipped in both lists, keeping them aligned. For
        // example, three items with an empty middle one give two points, at x 0 and 1.
        for (rend in list) {
            if (!StringUtil.isEmpty(rend.ranking)) {
                val rank = rend.ranking
                // A ranking that is not numeric plots as 0.0; for example, "12" gives 12.0.
                val `val` = rank!!.toDoubleOrNull() ?: 0.0

                dataY.add(`val`)

                // A missing createTime becomes an empty x label, which keeps labels the same
                // length as dataY.
                val time = rend.createTime ?: ""

                labels.add(time)
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}

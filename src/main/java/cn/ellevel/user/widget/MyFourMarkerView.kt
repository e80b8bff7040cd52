/*
 * Chart marker for MPAndroidChart that fills three text views (date line, main value line and a
 * comparison line) for the highlighted point. Each constructor inflates the layout through
 * MarkerView, binds the views and stores the data for one chart kind. refreshContent treats the
 * entry's x as an index into that data, tries the lists in a fixed order and otherwise shows the y
 * value with digit decimals. getOffset then places the box centred above the touched point, so
 * lists must line up one-to-one with chart x positions.
 */
package cn.ellevel.user.widget

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import cn.ellevel.user.R
import cn.ellevel.user.common.util.AmountFormatter
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.entity.FundAccIncomeDetailDTO
import cn.ellevel.user.entity.FundGroupProfitTrend
import cn.ellevel.user.entity.FundMillionIncome
import cn.ellevel.user.entity.FundNavDTO
import cn.ellevel.user.entity.RanktRend
import cn.ellevel.user.extend.getCompatDrawable
import cn.ellevel.user.module.common.Utils
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import java.util.LinkedList

class MyFourMarkerView : MarkerView {

    private var tvDate: TextView
    private var tvFundData: TextView
    private var tvHS300: TextView
    private var tvRatData: TextView
    /**
     * Set only by constructors that take fullScreen, the only ones that can make it true, so the
     * non-null assertion in refreshContent's full-screen branch relies on that pairing.
     */
    private var relativeLayout: RelativeLayout? = null
    /**
     * When true and profitTrendList is non-empty, refreshContent uses the gold background and the
     * two-line layout and returns early.
     */
    private var fullScreen: Boolean = false

    /**
     * 图表坐标label
     */
    private var labels: LinkedList<String>? = null
    /**
     * 理财收益率/业绩比较基准
     */
    private var profitTrendList: LinkedList<FundGroupProfitTrend>? = null
    /**
     * 基金收益率
     */
    private var navList: LinkedList<FundNavDTO>? = null

    /**
     * 持有收益
     */
    private var incomeDetailList: List<FundAccIncomeDetailDTO>? = null
    /**
     * Passed to Utils.isCurrency to choose between unit net value with growth rate and the
     * seven-day annualised figure.
     */
    private var fundType: String? = null

    /**
     * 万份收益
     */
    private var millionIncomeList: List<FundMillionIncome.ItemsBean>? = null

    /**
     * 业绩排名
     */
    private var rankList: List<RanktRend>? = null

    /**
     * Decimal places for the fallback y text; with the default 0, y = 3.7 formats as "4".
     */
    private var digit: Int = 0


    /**
     * 持有收益
     */
    constructor(context: Context?, layoutResource: Int, labels: LinkedList<String>?
                , navList: LinkedList<FundNavDTO>?, incomeDetailList: List<FundAccIncomeDetailDTO>?
                , fundType: String?, fullScreen: Boolean) : super(context, layoutResource) {
        // Every constructor repeats these bindings because the non-null TextView properties have
        // no initializer and must be assigned on each construction path.
        relativeLayout = findViewById<RelativeLayout>(R.id.layout_chart)
        tvDate = findViewById<TextView>(R.id.txtDate)
        tvFundData = findViewById<TextView>(R.id.txtFundData)
        tvHS300 = findViewById<TextView>(R.id.txtHS300)
        tvRatData = findViewById<TextView>(R.id.txtRatData)
        this.labels = labels
        this.navList = navList
        this.incomeDetailList = incomeDetailList
        this.fundType = fundType
        this.fullScreen = fullScreen
    }

    /**
     * 万份收益
     */
    constructor(context: Context?, layoutResource: Int, labels: LinkedList<String>?
                , millionIncomeList: List<FundMillionIncome.ItemsBean>?
                , fundType: String?, fullScreen: Boolean) : super(context, layoutResource) {
        relativeLayout = findViewById<RelativeLayout>(R.id.layout_chart)
        tvDate = findViewById<TextView>(R.id.txtDate)
        tvFundData = findViewById<TextView>(R.id.txtFundData)
        tvHS300 = findViewById<TextView>(R.id.txtHS300)
        tvRatData = findViewById<TextView>(R.id.txtRatData)
        this.labels = labels
        this.millionIncomeList = millionIncomeList
        this.fundType = fundType
        this.fullScreen = fullScreen
    }

    /**
     * Without fullScreen, relativeLayout stays null and fullScreen false, so profit trends go
     * through the single-column path in refreshContent.
     */
    constructor(context: Context?, layoutResource: Int, labels: LinkedList<String>?
                , profitTrendList: LinkedList<FundGroupProfitTrend>?) : super(context, layoutResource) {
        tvDate = findViewById<TextView>(R.id.txtDate)
        tvFundData = findViewById<TextView>(R.id.txtFundData)
        tvHS300 = findViewById<TextView>(R.id.txtHS300)
        tvRatData = findViewById<TextView>(R.id.txtRatData)
        this.labels = labels
        this.profitTrendList = profitTrendList
    }

    /**
     * 理财收益率/业绩比较基准
     */
    constructor(context: Context?, layoutResource: Int, labels: LinkedList<String>?
                , profitTrendList: LinkedList<FundGroupProfitTrend>?, fullScreen: Boolean) : super(context, layoutResource) {
        relativeLayout = findViewById<RelativeLayout>(R.id.layout_chart)
        tvDate = findViewById<TextView>(R.id.txtDate)
        tvFundData = findViewById<TextView>(R.id.txtFundData)
        tvHS300 = findViewById<TextView>(R.id.txtHS300)
        tvRatData = findViewById<TextView>(R.id.txtRatData)
        this.labels = labels
        this.profitTrendList = profitTrendList
        this.fullScreen = fullScreen
    }

    /**
     * 业绩走势
     */
    constructor(context: Context?, layoutResource: Int, rankList: List<RanktRend>?) : super(context, layoutResource) {
        tvDate = findViewById<TextView>(R.id.txtDate)
        tvFundData = findViewById<TextView>(R.id.txtFundData)
        tvHS300 = findViewById<TextView>(R.id.txtHS300)
        tvRatData = findViewById<TextView>(R.id.txtRatData)
        this.rankList = rankList
    }

    /**
     * No list is stored here, so every highlight reaches the fallback and shows only the y value.
     */
    constructor(context: Context?, layoutResource: Int, digit: Int) : super(context, layoutResource) {
        tvDate = findViewById<TextView>(R.id.txtDate)
        tvFundData = findViewById<TextView>(R.id.txtFundData)
        tvHS300 = findViewById<TextView>(R.id.txtHS300)
        tvRatData = findViewById<TextView>(R.id.txtRatData)
        this.digit = digit
    }


    /**
     * Builds the three texts in local variables, then shows each view only if its text is
     * non-empty; MarkerView calls this before drawing the highlight.
     */
    override fun refreshContent(e: Entry, highlight: Highlight) {
        var fundDataText: String? = ""
        var dateText: String? = null
        var hs300Text = ""

        // This branch returns before the visibility handling, so tvDate and tvHS300 keep whatever
        // visibility the previous call set.
        if (fullScreen) {
            relativeLayout!!.setBackground(context.getCompatDrawable(R.drawable.chart_bg_gold))
            profitTrendList?.let {
                if (it.size > 0) {
                    // toInt truncates the x value, so x = 2.0 reads element 2; an x at or beyond
                    // the list size throws.
                    val item = it[e.x.toInt()]
                    tvDate.text = item.date
                    // trimIndent strips the blank first and last lines and the shared indentation,
                    // leaving two lines in one view.
                    tvFundData.text = """
                        理财收益率：${item.planProfitValue}%
                        业绩比较基准:${item.busComparisonBenchmark}%
                        """.trimIndent()
                    return
                }
            }
        }

        // the first non-empty data source fills the texts; otherwise the y value is shown
        run fill@{
            // Checked first; an empty list only leaves the let block, so the next source is tried.
            incomeDetailList?.let {
                if (it.isEmpty()) {
                    return@let
                }
                val accIncomeDetailDTO = it[e.x.toInt()]
                dateText = "时间：${accIncomeDetailDTO.date}"
                // An empty yield shows "--" before the percent sign; trimIndent keeps the blank
                // line before the closing quotes as a trailing line break.
                fundDataText =
                    """
                    累计收益：${if (StringUtil.isEmpty(accIncomeDetailDTO.yield))
                        "--" else AmountFormatter.quotientOfString(accIncomeDetailDTO.yield, 0.01)}%

                    """.trimIndent()
                // Unlike the yield line, the empty case here shows "--" without a percent sign.
                hs300Text =
                    "沪深300: " + if (!StringUtil.isEmpty(accIncomeDetailDTO.hs300nav)) AmountFormatter.quotientOfString(accIncomeDetailDTO.hs300nav, 0.01).toString() + "%"
                    else "--"
                return@fill
            }
            millionIncomeList?.let {
                if (it.isEmpty()) {
                    return@let
                }
                // Only date and fund text are set, so hs300Text stays empty and tvHS300 is hidden.
                val itemsBean = it[e.x.toInt()]
                dateText = "时间：${itemsBean.date}"
                fundDataText = "万份收益：${itemsBean.millionIncome}"
                return@fill
            }
            navList?.let {
                if (it.size > 0) {
                    val fundNavDTO = it[e.x.toInt()]
                    dateText = "时间：" + fundNavDTO.date
                    // Non-currency funds show net value plus growth rate in parentheses, "(--)"
                    // when the rate is empty.
                    if (!Utils.isCurrency(fundType)) {
                        fundDataText = "单位净值：${fundNavDTO.nav}${if (StringUtil.isEmpty(fundNavDTO.growthRate)) "(--)" else "(" + fundNavDTO.growthRate + "%)"}"
                    } else {
                        fundDataText = "七日年化(%)：" + fundNavDTO.yieldPercent
                    }
                    return@fill
                }
            }
            // Reached when fullScreen is false. The date has no "时间：" prefix, and a null date
            // becomes an empty string, which hides tvDate.
            profitTrendList?.let {
                if (it.size > 0) {
                    val item = it[e.x.toInt()]
                    dateText = item.date ?: ""
                    fundDataText = "理财收益率：${item.planProfitValue}%"
                    hs300Text = "业绩比较基准:${item.busComparisonBenchmark}%"
                    return@fill
                }
            }
            // Rank text is rank and count joined as "ranking/count" after SinceDate; hs300Text
            // stays empty.
            rankList?.let {
                if (it.isEmpty()) {
                    return@let
                }
                val rankDesDTO = it[e.x.toInt()]
                dateText = rankDesDTO.createTime ?: ""
                fundDataText = "" + rankDesDTO.SinceDate + rankDesDTO.ranking + "/" + rankDesDTO.count
                return@fill
            }

            // The pattern is built from digit: digit = 2 and y = 1.234 give "%.2f" and "1.23".
            // Only the date view is filled, so the other two are hidden.
            dateText = String.format("%." + digit + "f", e.y)
        }

        // A null or empty text hides its view with GONE, so the marker shrinks to just the lines
        // that have content.
        if (!StringUtil.isEmpty(dateText)){
            tvDate.visibility = View.VISIBLE
            tvDate.text = dateText
        }else{
            tvDate.visibility = View.GONE
        }

        if (!StringUtil.isEmpty(fundDataText)){
            tvFundData.visibility = View.VISIBLE
            tvFundData.text = fundDataText
        }else{
            tvFundData.visibility = View.GONE
        }

        if (!StringUtil.isEmpty(hs300Text)){
            tvHS300.visibility = View.VISIBLE
            tvHS300.text = hs300Text
        }else{
            tvHS300.visibility = View.GONE
        }
    }

    /**
     * Shifts the marker left by half its width and up by its full height; a 200×80 marker gets
     * (-100, -80), centring it above the point.
     */
    override fun getOffset(): MPPointF {
        return MPPointF((-(width / 2)).toFloat(), (-height).toFloat())
    }

}

/*
 * Renders a fund's asset breakdown as a donut chart of asset classes, two grids of circular
 * progress cells (business split and bond types), a bar chart of asset scale per date, and stock
 * and bond holding lists. updateData stores the fund type and result DTO and calls initData, which
 * does nothing until initView has built the adapters and set isinited, so data can arrive before
 * or after the view exists. initData fills the date labels, then runs each section loader, and
 * finally shows emptyView from the list fields those loaders stored. Currency funds, as judged by
 * Utils.isCurrency, hide the business and stock holding sections. onDestroyView clears isinited so
 * that later updates wait for the next initView.
 */
package cn.ellevel.user.module.fragment

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import cn.ellevel.user.R
import cn.ellevel.user.common.BaseFragment
import cn.ellevel.user.common.superadapter.SuperAdapter
import cn.ellevel.user.common.superadapter.ViewHolder
import cn.ellevel.user.entity.AssetConfigInfoDTO
import cn.ellevel.user.entity.AssetScopeInfoDTO
import cn.ellevel.user.entity.BondHoldInfoDTO
import cn.ellevel.user.entity.BondInfoDTO
import cn.ellevel.user.entity.BusinessConfigInfoDTO
import cn.ellevel.user.entity.FundConfigResultDTO
import cn.ellevel.user.entity.FundStockHoldInfoDTO
import cn.ellevel.user.extend.getCompatColor
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.widget.progressbar.CircleProgressBar
import cn.ellevel.user.widget.rosechart.chart.ColorPalette
import cn.ellevel.user.widget.rosechart.data.PieData
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.utils.MPPointF
import kotlinx.android.synthetic.main.fragment_ratioasset.*
import java.math.BigDecimal
import java.util.LinkedList
import java.util.Locale

class RatioAssetFragment : BaseFragment() {

    /**
     * Read by Utils.isCurrency in setHoldData, setBusinessData and the empty check, so it must be
     * set together with the DTO before rendering.
     */
    private var fundType: String? = null
    /**
     * Assigned by loadAssetConfig and read again by the empty check in initData; it keeps its last
     * value when a null DTO arrives.
     */
    private var assetConfigInfoDTOList: List<AssetConfigInfoDTO>? = null
    private var fundConfigResultDTO: FundConfigResultDTO? = null
    /**
     * Filled once in initView and indexed by position in loadAssetConfig; positions past its size
     * fall back to ColorPalette.
     */
    private var listColor: List<Int>? = null
    private var stockHoldList: List<FundStockHoldInfoDTO>? = null
    private var bondHoldList: List<BondHoldInfoDTO>? = null
    /**
     * Backing list of businessAdapter, so it is cleared and refilled in place rather than
     * replaced; a new list would not be seen by the adapter.
     */
    private val businessConfigList: MutableList<BusinessConfigInfoDTO> by lazy {
        ArrayList<BusinessConfigInfoDTO>()
    }
    /**
     * Backing list of ticketConfAdapter, refilled in place by setBondData for the same reason.
     */
    private val bondList: ArrayList<BondInfoDTO> by lazy {
        ArrayList<BondInfoDTO>()
    }
    //机构业务分布adapter
    private lateinit var businessAdapter: SuperAdapter<BusinessConfigInfoDTO>
    //债券持仓adapter
    private lateinit var ticketConfAdapter: SuperAdapter<BondInfoDTO>

    /**
     * Guards every view access in initData; it is true only between initView and onDestroyView.
     */
    private var isinited = false

    /**
     * Assigned by setBarData and used only by the empty check in initData.
     */
    private var assetScopeInfoDTOList: List<AssetScopeInfoDTO>? = null

    override fun layout() = R.layout.fragment_ratioasset

    override fun initView() {
        hideKeyboard()
        businessAdapter =
            object : SuperAdapter<BusinessConfigInfoDTO>(
                context,
                businessConfigList, R.layout.item_grid_public_detail_assets_info
            ) {
                // Binds one business cell: the raw ratio string becomes the percent label, and the
                // same string parsed as a float drives the ring, so "12.5" gives 12.5f and a null
                // or non-numeric value gives 0f.
                override fun convert(
                    holder: ViewHolder?, position: Int, itemType: Int, item: BusinessConfigInfoDTO?
                ) {
                    val progressBar: CircleProgressBar? =
                        holder?.getView(R.id.progressPercent) as CircleProgressBar?
                    val textView: TextView? = holder?.getView(R.id.txtTitle) as TextView?
                    val txtPercent: TextView? = holder?.getView(R.id.txtPercent) as TextView?
                    textView!!.text = item?.businessName
                    txtPercent!!.text = "${item?.businessRatio}%"
                    val assetRatio = item?.businessRatio?.toFloatOrNull() ?: 0f
                    progressBar!!.setTargetPercent(assetRatio)
                }
            }
        gv_business.adapter = businessAdapter

        ticketConfAdapter =
            object : SuperAdapter<BondInfoDTO>(
                context,
                bondList, R.layout.item_grid_public_detail_assets_info
            ) {
                // Binds one bond-type cell the same way; the ring value comes from assetRatio
                // parsed as a float, with 0f when it is missing or not numeric.
                override fun convert(
                    holder: ViewHolder?, position: Int, itemType: Int, item: BondInfoDTO?
                ) {
                    val progressBar: CircleProgressBar? =
                        holder?.getView(R.id.progressPercent) as CircleProgressBar?
                    val textView: TextView? = holder?.getView(R.id.txtTitle) as TextView?
                    val txtPercent: TextView? = holder?.getView(R.id.txtPercent) as TextView?
                    textView!!.text = item?.bondTypeName
                    txtPercent!!.text = "${item?.getAssetRatio()}%"
                    val assetRatio = item?.assetRatio?.toFloatOrNull() ?: 0f
                    progressBar!!.setTargetPercent(assetRatio)
                }
            }
        gv_ticketConfig!!.adapter = ticketConfAdapter
        // Both grids lay out four cells per row.
        gv_business.numColumns = 4
        gv_ticketConfig.numColumns = 4
        // context!! means initView must run while the fragment is attached.
        listColor = Utils.getPieColorList(context!!)

        // The flag is set before initData so that data passed to updateData before the view
        // existed is rendered now.
        isinited = true
        initData()
    }

    /**
     * Safe to call at any time; values are stored first, and rendering happens immediately only
     * when the view is ready.
     */
    fun updateData(fundType: String?, fundConfigResultDTO: FundConfigResultDTO?) {
        this.fundType = fundType
        this.fundConfigResultDTO = fundConfigResultDTO
        initData()
    }

    private fun initData() {
        if (!isinited) return
        // With a null DTO every section loader is skipped, so the views and list fields keep
        // whatever the previous DTO produced.
        if(fundConfigResultDTO != null){
            // Each label is prefixed with "(截至" and the DTO's end date and closed with ")".
            val result = fundConfigResultDTO as FundConfigResultDTO
            end_date.text = "(截至" + result?.endDate + ")"
            end_date_business.text = "(截至" + result?.endDate + ")"
            end_date_ticket.text = "(截至" + result?.endDate + ")"

            end_date_HeavyHold.text = "(截至" + result?.endDate + ")"
            end_date_BondHold.text = "(截至" + result?.endDate + ")"
            // loadAssetConfig must run before the empty check, since it sets
            // assetConfigInfoDTOList; setBarData and setHoldData likewise set the scope and
            // holding lists.
            loadAssetConfig()//资产配置
            setBusinessData()//机构业务
            setBondData()//债券持仓情况
            initBarChart()
            setHoldData()//持仓情况(BondHoldList,StockHoldList)
        }




        // The empty view needs every section to be empty; for currency funds the business and
        // stock lists are ignored. Because the first clause also requires a currency fund, a
        // non-currency fund always gets View.GONE here.
        if((assetConfigInfoDTOList.isNullOrEmpty() && Utils.isCurrency(fundType))
            && bondList.isEmpty()
            && bondHoldList.isNullOrEmpty()
            && assetScopeInfoDTOList.isNullOrEmpty()
            && (businessConfigList.isEmpty() || Utils.isCurrency(fundType))
            && (stockHoldList.isNullOrEmpty() || Utils.isCurrency(fundType))){
            emptyView.visibility = View.VISIBLE
        }else{
            emptyView.visibility = View.GONE
        }


    }

    //资产配置
    private fun loadAssetConfig() {
        // roseData is a shared field reused on every update; without clearing, slices from earlier
        // DTOs would pile up.
        roseData.clear()
        assetConfigInfoDTOList = fundConfigResultDTO!!.assetConfigList
        if (assetConfigInfoDTOList != null && assetConfigInfoDTOList!!.isNotEmpty()) {
            layout_title.visibility = View.VISIBLE
            roseChart.visibility = View.VISIBLE
            val colorPalette = ColorPalette()
            for (index in assetConfigInfoDTOList!!.indices) {
                val item = assetConfigInfoDTOList!![index]
                //饼图数据
                if (!TextUtils.isEmpty(item.assetRatio)) {
                    val percent = item.assetRatio?.toDoubleOrNull() ?: 0.0
                    // The legend label joins the asset name with the ratio formatted by
                    // Utils.formatMoney2 and a percent sign.
                    val dataName = "${item.assetName}：${Utils.formatMoney2(BigDecimal(percent))}%"
                    // Colors follow list position, so item i gets listColor[i] while the list
                    // lasts and a ColorPalette color after that.
                    val dataColor = if (index < listColor!!.size) listColor!![index]
                    else colorPalette.color
                    val percentColor = getCompatColor(R.color.color_2f3133)
                    val piePercent = PieData(
                        dataName,
                        percent,
                        dataColor,
                        percentColor
                    )
                    roseData.add(piePercent)
                }
            }
            initRoseChart(roseData)
        } else {
            layout_title.visibility = View.GONE
            roseChart.visibility = View.GONE
            // Called with the now-empty list so the chart's previous data set is replaced rather
            // than left behind the hidden view.
            initRoseChart(roseData)
        }
    }

    /**
     * Slice input shared by loadAssetConfig and fillRoseData; each PieData also rides along as the
     * entry's data object.
     */
    private val roseData = LinkedList<PieData>()
    /**
     * 组装基金资产配置
     *
     */
    private fun fillRoseData(rosedata: LinkedList<PieData>) {
        val pieEntry: ArrayList<PieEntry> = ArrayList<PieEntry>()

        var iamsb = 0.0
        var iamsc = 0.0

        //先算偏差值
        val ss = rosedata.iterator()
        while (ss.hasNext()) {
            val itnext = ss.next()
            //值小于10%的不需要在百分百的饼图变成孤立点不出现，而是在显示10%，则值要减去一个偏差值才可以,所以进行最终的饼图总数百分比=设置的饼的总百分比-偏差值
            if (itnext.value <= 10.0) {
                iamsc += 10 - itnext.value
            } else {
                iamsb += itnext.value
            }
        }

        val it = rosedata.iterator()
        while (it.hasNext()) {
            val itnext: PieData = it.next()
            pieEntry.add(
                PieEntry(
                    if (itnext.value > 10.0) {
                        ((itnext.value * (iamsb - iamsc) / iamsb).toFloat())
                    } else {
                        10f
                    }, itnext.name, itnext
                )
            )
        }
        // The empty label and hidden values leave the legend as the only place names and ratios
        // appear.
        val pieDataSet = PieDataSet(pieEntry, "")
        pieDataSet.setDrawIcons(false)
        pieDataSet.setDrawValues(false)
        pieDataSet.setSliceSpace(0f)
        pieDataSet.setIconsOffset(MPPointF(0f, 40f))
        pieDataSet.setSelectionShift(5f)

        val listMyColor: ArrayList<com.github.mikephil.charting.model.GradientColor> =
            ArrayList<com.github.mikephil.charting.model.GradientColor>()
        val colorlistlight: ArrayList<Int> = ArrayList<Int>()//默认颜色集合
        colorlistlight.add(Color.parseColor("#F4EEDD"))
        colorlistlight.add(Color.parseColor("#E4DDD6"))
        colorlistlight.add(Color.parseColor("#918071"))
        colorlistlight.add(Color.parseColor("#855925"))
        colorlistlight.add(Color.parseColor("#E8CF96"))
        listMyColor.add(
            com.github.mikephil.charting.model.GradientColor(
                Color.parseColor("#F4EEDD"),
                Color.parseColor("#D7D2C5")
            )
        )
        listMyColor.add(
            com.github.mikephil.charting.model.GradientColor(
                Color.parseColor("#E4DDD6"),
                Color.parseColor("#C6B9AD")
            )
        )
        listMyColor.add(
            com.github.mikephil.charting.model.GradientColor(
                Color.parseColor("#918071"),
                Color.parseColor("#B2A190")
            )
        )
        listMyColor.add(
            com.github.mikephil.charting.model.GradientColor(
                Color.parseColor("#855925"),
                Color.parseColor("#9F7D54")
            )
        )
        listMyColor.add(
            com.github.mikephil.charting.model.GradientColor(
                Color.parseColor("#E8CF96"),
                Color.parseColor("#CCA25D")
            )
        )
        // The chart cycles through these five solid colors and five gradients by entry index, so
        // slice six reuses the first pair.
        pieDataSet.setColors(colorlistlight)
        pieDataSet.setGradientColors(listMyColor)

        val mPieData = com.github.mikephil.charting.data.PieData(pieDataSet)
        mPieData.setValueFormatter(
            com.github.mikephil.charting.formatter.PercentFormatter(
                roseChart
            )
        )
        mPieData.setValueTextSize(11f)
        mPieData.setValueTextColor(Color.WHITE)
        roseChart.setData(mPieData)
        // Clears any slice left selected from the previous data before the redraw.
        roseChart.highlightValues(null)
        roseChart.invalidate()
    }

    /**
     * 初始化饼图
     */
    private fun initRoseChart(rosedata: LinkedList<PieData>) {
        roseChart.setUsePercentValues(true)
//设置描述信息
        val description = roseChart.getDescription()
        description.isEnabled = false
        // The negative left offset pulls the donut left, leaving room for the vertical legend
        // anchored top-right.
        roseChart.setExtraOffsets(-80f, 15f, 5f, 15f)
        roseChart.setDragDecelerationFrictionCoef(0.95f)
        roseChart.setDrawHoleEnabled(true)
        roseChart.setHoleColor(Color.WHITE)
        roseChart.setTransparentCircleColor(Color.WHITE)
        roseChart.setTransparentCircleAlpha(0)
        // The hole takes 58% of the radius and the invisible transparent ring 61%, so the slices
        // are drawn as a ring.
        roseChart.setHoleRadius(58f)
        roseChart.setTransparentCircleRadius(61f)
        roseChart.setDrawCenterText(false)
        roseChart.setRotationAngle(-90f)
// enable rotation of the chart by touch
        roseChart.setRotationEnabled(true)
        roseChart.setHighlightPerTapEnabled(true)
        roseChart.animateY(1400, Easing.EaseInOutQuad)
        val legend = roseChart.getLegend()
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP)
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT)
        legend.setOrientation(Legend.LegendOrientation.VERTICAL)
        legend.setDrawInside(false)
        legend.setXEntrySpace(7f)
        legend.setYEntrySpace(0f)
        legend.setYOffset(0f)
        legend.setXOffset(20f)
// entry label styling
        roseChart.setEntryLabelColor(Color.WHITE)
        roseChart.setEntryLabelTextSize(12f)
        roseChart.setDrawRoundedSlices(true)
        roseChart.setDrawHoleEnabled(true)
        if (roseChart.isDrawHoleEnabled) {
            roseChart.setDrawSlicesUnderHole(false)
        }
        roseChart.setDrawEntryLabels(false)
        roseChart.setRotationEnabled(false)
        fillRoseData(rosedata)
    }

    /**
     * Shared with the x-axis formatter so labels can be looked up after setBarData has replaced
     * the entries; it is null when there is no scope data.
     */
    var barEntries: ArrayList<BarEntry>? = null
    /**
     * 初始化条形图
     *
     */
    private fun initBarChart() {
        barChart.setDrawBarShadow(false)     //是否在柱形图下面画一个背景颜色
        barChart.setDrawValueAboveBar(true)   // 是否在柱形图的顶部绘制数值
        barChart.setDescription(null)  //设置图表是否有描述

        barChart.setMaxVisibleValueCount(30) //最大可见数值
        barChart.setTouchEnabled(false)
        barChart.setPinchZoom(false)  //设置XY轴同时缩放
        barChart.setDragEnabled(false) //是否可以拖动

        barChart.setDrawGridBackground(false) //是否显示表格颜色
        val xAxis = barChart.getXAxis()
        xAxis.setPosition(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM) // 设置x轴的位置
        xAxis.setDrawGridLines(false)
        xAxis.setGranularityEnabled(true)
        xAxis.setGranularity(1f)
        xAxis.setAxisLineColor(getCompatColor(R.color.color_cca25d))
        xAxis.setDrawAxisLine(true)
        xAxis.setAxisLineWidth(1f)
        xAxis.setValueFormatter(object : com.github.mikephil.charting.formatter.ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                // x values are list indices, so x = 2f shows the date stored on the entry built
                // from the third scope item; an x with no entry gets a blank label.
                return barEntries?.firstOrNull { it.x == value }?.data?.toString() ?: ""
            }
        })

        val leftAxis = barChart.getAxisLeft()
        leftAxis.setDrawGridLines(false)
        leftAxis.setDrawAxisLine(false)
        leftAxis.setPosition(com.github.mikephil.charting.components.YAxis.YAxisLabelPosition.OUTSIDE_CHART)
        leftAxis.setSpaceTop(15f)
        // A zero floor keeps bars starting from the baseline even though the axis itself is
        // hidden.
        leftAxis.setAxisMinimum(0f)
        leftAxis.setEnabled(false)
        val rightAxis = barChart.getAxisRight()
        rightAxis.setEnabled(false)
        val l = barChart.getLegend()
        l.setEnabled(true)
        // The legend stays enabled but draws no form shape, only text in white.
        l.setForm(Legend.LegendForm.NONE)
        l.setTextColor(Color.parseColor("#ffffff"))

        setBarData()
    }


    private fun setBarData() {
        // This also stores assetScopeList for the empty check in initData. When that list is null
        // or empty, the chart's previous data is cleared and the chart is hidden.
        assetScopeInfoDTOList = fundConfigResultDTO!!.assetScopeList

        if (assetScopeInfoDTOList != null && assetScopeInfoDTOList!!.size > 0) {

            barEntries = buildBarEntries(assetScopeInfoDTOList!!)
            val barDataSet = BarDataSet(barEntries, "DataSet")
            barDataSet.setColor(getCompatColor(R.color.color_cca25d))
            barDataSet.setValueFormatter(BarValueFormatter())
            val dataSets = ArrayList<IBarDataSet>()
            barDataSet.setGradientColor(Color.parseColor("#E8CF96"), Color.parseColor("#CCA25D"))
            dataSets.add(barDataSet)
            val barData = BarData(dataSets)
            barData.setBarWidth(0.4f)

            barData.setValueTextSize(10f)
            barData.setValueTextColor(Color.parseColor("#86868A"))
            // One label per entry, with force off so the chart can place them on whole x steps
            // (granularity 1).
            barChart.getXAxis().setLabelCount(barData.getEntryCount(), false)
            barChart.setData(barData)
            barChart.visibility = View.VISIBLE
        } else {
            // Resetting the entries makes the x-axis formatter return blanks until new data
            // arrives.
            barEntries = null
            barChart.clear()
            barChart.visibility = View.GONE
        }
    }

    //债券资产持仓
    private fun setBondData() {
        // Refilled from the DTO on every update; a null DTO or null list leaves the grid empty and
        // hidden.
        bondList.clear()
        if (fundConfigResultDTO != null && fundConfigResultDTO?.bondList != null) {
            bondList.addAll(fundConfigResultDTO?.bondList as Collection<BondInfoDTO>)
        }
        if (bondList.isNotEmpty()) {
            layout_ticketConfig.visibility = View.VISIBLE
            gv_ticketConfig.visibility = View.VISIBLE
        } else {
            layout_ticketConfig.visibility = View.GONE
            gv_ticketConfig.visibility = View.GONE
        }
        // Reassigning the adapter makes the grid rebuild its cells from the refilled bondList.
        gv_ticketConfig.adapter = ticketConfAdapter
    }

    //持仓(BondHoldList,StockHoldList)
    private fun setHoldData() {
        // Both fields are kept for the empty check, even for a currency fund, where the stock list
        // is never shown.
        stockHoldList = fundConfigResultDTO!!.stockHoldList
        bondHoldList = fundConfigResultDTO!!.bondHoldList
        // Currency funds show only bond holdings; the stock section is hidden whatever
        // stockHoldList contains.
        if(Utils.isCurrency(fundType)){
            layout_businessHeavyHold!!.visibility = View.GONE
            lay_HeavyHold!!.visibility = View.GONE
            if (bondHoldList != null && bondHoldList!!.isNotEmpty()) {
                layout_businessBondHold!!.visibility = View.VISIBLE
                lay_BondHold!!.visibility = View.VISIBLE
                // setData takes a MutableList, so the stored list is cast before it is passed to
                // the holding view.
                lay_BondHold!!.setData(bondHoldList as MutableList<BondHoldInfoDTO>)
            } else {
                layout_businessBondHold!!.visibility = View.GONE
                lay_BondHold!!.visibility = View.GONE
            }
        }else{
            if (stockHoldList != null && stockHoldList!!.size > 0) {
                layout_businessHeavyHold!!.visibility = View.VISIBLE
                lay_HeavyHold!!.visibility = View.VISIBLE
                lay_HeavyHold!!.setData(stockHoldList as MutableList<FundStockHoldInfoDTO>)
            } else {
                layout_businessHeavyHold!!.visibility = View.GONE
                lay_HeavyHold!!.visibility = View.GONE
            }
            if (bondHoldList != null && bondHoldList!!.size > 0) {
                layout_businessBondHold!!.visibility = View.VISIBLE
                lay_BondHold!!.visibility = View.VISIBLE
                lay_BondHold!!.setData(bondHoldList as MutableList<BondHoldInfoDTO>)
            } else {
                layout_businessBondHold!!.visibility = View.GONE
                lay_BondHold!!.visibility = View.GONE
            }
        }


    }
    //机构业务分布
    private fun setBusinessData() {
        // For currency funds businessConfigList is not cleared and keeps its previous content; the
        // empty check ignores it in that case.
        if(Utils.isCurrency(fundType)){
            layout_business.visibility = View.GONE
            gv_business.visibility = View.GONE
        }else{
            //加载机构业务Grid（Begin）
            businessConfigList.clear()
            if (fundConfigResultDTO != null && fundConfigResultDTO?.businessConfigList != null) {
                businessConfigList.addAll(fundConfigResultDTO?.businessConfigList as Collection<BusinessConfigInfoDTO>)
            }
            if (businessConfigList.isNotEmpty()) {
                layout_business.visibility = View.VISIBLE
                gv_business.visibility = View.VISIBLE
            } else {
                layout_business.visibility = View.GONE
                gv_business.visibility = View.GONE
            }
            // Reassigning the adapter refreshes the grid after its backing list has been refilled.
            gv_business.adapter = businessAdapter
        }

    }


    /**
     * Bar labels round half-up to two decimals and append the unit 亿元; 7.125f becomes "7.13亿元".
     */
    private class BarValueFormatter : com.github.mikephil.charting.formatter.ValueFormatter() {
        override fun getFormattedValue(value: Float): String {
            return java.math.BigDecimal(value.toDouble())
                .setScale(2, java.math.BigDecimal.ROUND_HALF_UP).toString() + "亿元"
        }
    }

    /**
     * After this, updateData only stores values, and the next initView renders them on the new
     * views.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        isinited = false
    }

    /**
     *  创建条形图实体
     * @param assetScopeInfoDTOList
     */
    private fun buildBarEntries(assetScopeInfoDTOList: List<AssetScopeInfoDTO>): ArrayList<BarEntry> {
        val list = ArrayList<BarEntry>()
        for (i in 0 until assetScopeInfoDTOList.size) {
            val assetScale = assetScopeInfoDTOList[i].assetScale
            if (!TextUtils.isEmpty(assetScale)) {
                var x = i.toFloat()
                var scale = assetScale?.toFloatOrNull() ?: 0F
                // fixed locale so the formatted value always parses back with a dot separator
                val format = String.format(Locale.ROOT, "%.2f", scale)
                // Parsing the formatted string back gives the rounded float stored in the entry.
                var roundedScale = format.toFloat()
                val assetDate = assetScopeInfoDTOList[i].assetDate//barEntry数据拼接
                list.add(BarEntry(x, roundedScale, assetDate))
            }
        }

        return list
    }
}

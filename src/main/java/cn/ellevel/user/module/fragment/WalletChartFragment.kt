/*
 * Fetches wallet chart figures from FundApi and draws them as a line chart with two switchable
 * series. Reading tableData starts a request, either when the fragment becomes visible or when a
 * "refresh" broadcast names the KnowTime page. The request caches the list, builds x labels and y
 * values, then redraws through initRateTableData, showChartOrEmpty and setChartData. A tab tap
 * flips isTenThousandIncome, slides the underline cursor, relabels the y axis and rebuilds y
 * values from the cached list without a new request. getYData writes dataYMin and dataYMax, and
 * the axis setup reads them, so they must be computed before initRateTableData runs.
 */
package cn.ellevel.user.module.fragment

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import android.view.ViewTreeObserver
import cn.ellevel.user.R
import cn.ellevel.user.common.BaseFragment
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.common.util.getScreenWidth
import cn.ellevel.user.entity.WalletNavInfo
import cn.ellevel.user.extend.getCompatColor
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.widget.EmptyView
import cn.ellevel.user.widget.MyFourMarkerView
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import kotlinx.android.synthetic.main.fragment_wallet_chart.*
import java.util.LinkedList

class WalletChartFragment : BaseFragment(), View.OnClickListener {
    /**
     * Decimal places used both by the y-axis labels and by the marker view.
     */
    private val digit = 4
    /**
     * When false, the chart plots yield with the label "7日年化(%)". When true, it plots
     * tenThousandIncome with the label "万份收益(元)".
     */
    private var isTenThousandIncome = false //默认展示单位净值 true 展示万份收益
    /**
     * True from the start of a cursor animation until onAnimationEnd clears it.
     */
    private var isCursorRunning = false
    private var animator: ValueAnimator? = null
    /**
     * Stays null until the first pre-draw of layoutbottomline. Until then, animation frames change
     * nothing.
     */
    private var params: MarginLayoutParams? = null

    override fun layout(): Int = R.layout.fragment_wallet_chart

    companion object {
        const val knowTimePage = "KnowTime"

        fun createInstance(): WalletChartFragment {
            return WalletChartFragment()
        }
    }

    private var walletNavInfoList: List<WalletNavInfo?>? = null
    private var labels: LinkedList<String>? = LinkedList()
    private var dataY: LinkedList<Double>? = LinkedList()
    /**
     * getYData writes these and only setData resets them to 0. initRateTableData reads them as the
     * y-axis bounds.
     */
    private var dataYMax = 0.0
    private var dataYMin = 0.0

    override fun initView() {
        initBottomView()
        chart1.setOnChartValueSelectedListener(null)
        UnitNettab.setOnClickListener(this)
        yieldtab.setOnClickListener(this)

        //注册缓存广播
        registerBroadcastReceiver()

    }

    override fun onClick(v: View) {
        // Quick repeat taps are ignored.
        if (Utils.isFastDoubleClick()) {
            return
        }
        when (v.id) {
            R.id.UnitNettab -> {
                // Tapping the tab that is already selected does nothing, so the cursor is not
                // re-animated and the data is not rebuilt.
                if (!isTenThousandIncome) {

                } else {
                    selectUnitNettab()

                }
            }
            R.id.yieldtab -> {
                if (isTenThousandIncome) {

                } else {
                    selectYieldtab()
                }

            }
        }
    }

    override fun onDestroyView() {
        // Pairs with the registration in initView, so each created view registers once and
        // unregisters once.
        activity?.unregisterReceiver(mRefreshBroadcastReceiver)
        super.onDestroyView()

    }

    override fun onVisible() {
        super.onVisible()
        // Reading the property is what starts the request; its value is only Unit.
        tableData
    }

    /**
     * The getter is not cached, so each read issues a new network request.
     */
    val tableData: Unit
        get() {
            // On success the chart is rebuilt from the new list. On error only a toast is shown,
            // and the chart keeps its previous state.
            FundApi.apiService.getWalletChart(1, 7).subscribe({ t ->
                walletNavInfoList = t
                labels = getXData(walletNavInfoList)
                dataY = getYData(walletNavInfoList)
                initRateTableData()

            }, { throwable -> ToastUtil.showToast(throwable.message) })
        }

    private fun initAnimatorAndStart(view: View?) {
        // No animation runs when the cursor already sits under the target view.
        if (layoutbottomline.left != view!!.left) {
            if (isCursorRunning) {
                animator?.cancel()
            }
            // Set after cancel(), because cancelling also fires onAnimationEnd, which clears the
            // flag.
            isCursorRunning = true
            // For example, moving from left 0 to left 540 over 200 ms writes each intermediate
            // value into leftMargin.
            animator = ValueAnimator.ofInt(layoutbottomline.left, view.left)
            animator?.duration = 200
            animator?.addListener(createAnimatorListener())
            animator?.addUpdateListener(createAnimatorUpdateListener())
            animator?.start()
        }
    }

    private fun createAnimatorUpdateListener(): ValueAnimator.AnimatorUpdateListener {
        return ValueAnimator.AnimatorUpdateListener {
            // Frames are skipped while params is still null.
            params?.let { v ->
                v.leftMargin = it.animatedValue as Int
                layoutbottomline.requestLayout()
            }

        }
    }

    private fun createAnimatorListener(): Animator.AnimatorListener {
        return object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                isCursorRunning = false
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        }
    }

    private fun initBottomView() {
        layoutbottomline.viewTreeObserver?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Removed first so the sizing runs only on the first pre-draw.
                layoutbottomline.viewTreeObserver?.removeOnPreDrawListener(this)
                params = layoutbottomline.layoutParams as MarginLayoutParams
                // On a 1080 px wide screen, this gives a 540 px cursor.
                params!!.width = getScreenWidth() / 2
                layoutbottomline.requestLayout()
                // Returning false cancels this frame; requestLayout schedules a new one with the
                // new width.
                return false
            }
        })

    }

    fun registerBroadcastReceiver() {
        val filter = IntentFilter()
        filter.addAction("refresh")
        activity?.registerReceiver(mRefreshBroadcastReceiver, filter)
    }

    //刷新缓存数据
    private val mRefreshBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.getStringExtra("pageIndex")

            // Only intents whose pageIndex extra equals KnowTime trigger a refetch. A missing
            // extra is ignored.
            if (action != null && action == knowTimePage) {
                tableData
            }
        }
    }

    private fun getYData(walletNavInfoList: List<WalletNavInfo?>?): LinkedList<Double>? {

        // A null or empty list returns null, which showChartOrEmpty treats as no data.
        if (walletNavInfoList == null || walletNavInfoList.isEmpty()) {
            return null
        }
        val data = LinkedList<Double>()//数据
        // The minimum is seeded from the first entry, so a series of positive values does not keep
        // it at 0. If that string is empty, dataYMin keeps its previous value.
        val navInfo = walletNavInfoList[0]
        if (navInfo != null) {
            if (isTenThousandIncome) {
                if (!TextUtils.isEmpty(navInfo.tenThousandIncome)) {
                    dataYMin = navInfo.tenThousandIncome?.toDoubleOrNull() ?: 0.0
                }
            } else {
                if (!TextUtils.isEmpty(navInfo.yield)) {
                    dataYMin = navInfo.yield?.toDoubleOrNull() ?: 0.0
                }
            }
        }

        for (info in walletNavInfoList) {
            // Missing or unparsable strings become 0.0, which also pulls the minimum down to 0.
            val f = if (!isTenThousandIncome) {
                info!!.yield?.toDoubleOrNull() ?: 0.0
            } else {
                info!!.tenThousandIncome?.toDoubleOrNull() ?: 0.0
            }
            dataYMin = if (f < dataYMin) f else dataYMin
            // The maximum starts from whatever dataYMax held. For example, after setData's reset,
            // values 2.1, 2.3, 2.0 give min 2.0 (seeded 2.1) and max 2.3.
            dataYMax = if (f > dataYMax) f else dataYMax
            data.add(f)
        }
        return data
    }

    private fun getXData(walletNavInfoList: List<WalletNavInfo?>?): LinkedList<String>? {
        if (walletNavInfoList == null || walletNavInfoList.isEmpty()) {
            return null
        }
        val data = LinkedList<String>()
        for (date in walletNavInfoList) {

            // A missing date becomes an empty label, so labels stay index-aligned with dataY.
            data.add(date!!.date ?: "")
        }
        return data
    }


    private fun initTypeData() {
        if (isTenThousandIncome) {
            txtLeft.text = "万份收益(元)"
        } else {
            txtLeft.text = "7日年化(%)"
        }
    }

    private fun selectYieldtab() {
        txtYield.textSize = 16f
        txtYield.setTextColor(getCompatColor(R.color.color_cca25d))
        txtUnitNet.setTextColor(getCompatColor(R.color.color_333333))
        txtUnitNet.textSize = 14f
        isTenThousandIncome = true
        initAnimatorAndStart(yieldtab)
        initTypeData()
        setData()
    }

    /**
     * Rebuilds the y values from the cached list for the current series without a request. Bounds
     * are reset first so the previous series cannot widen them.
     */
    private fun setData() {
        dataYMin = 0.0
        dataYMax = 0.0
        if (walletNavInfoList?.isNotEmpty() == true) {
            // The list is non-empty here, so getYData returns a new non-null list.
            dataY!!.clear()
            dataY = getYData(walletNavInfoList)
            initRateTableData()
        }
    }

    private fun selectUnitNettab() {
        txtUnitNet.textSize = 16f
        txtUnitNet.setTextColor(getCompatColor(R.color.color_cca25d))
        txtYield.setTextColor(getCompatColor(R.color.color_333333))
        txtYield.textSize = 14f
        isTenThousandIncome = false
        initAnimatorAndStart(UnitNettab)
        initTypeData()
        setData()
    }

    private fun initRateTableData() {
        chart1.setDrawGridBackground(false)
        // no description text
        chart1.description = null
        // enable touch gestures
        chart1.setTouchEnabled(true)

        // enable scaling and dragging
        chart1.isDragEnabled = true
        chart1.setScaleEnabled(false)

        // if disabled, scaling can be done on x- and y-axis separately
        chart1.setPinchZoom(true)
        // The marker view gets the same decimal count as the axis.
        val mv = MyFourMarkerView(activity, R.layout.layout_walletchart_dialog, digit)

        mv.chartView = chart1 // For bounds control
        chart1.marker = mv // Set the marker to the chart

        chart1.xAxis.run {
            setDrawLabels(true)
            position = XAxis.XAxisPosition.BOTTOM
            setDrawGridLines(false)
            setAxisLineColor(getCompatColor(R.color.color_eaeaea))
            setTextColor(getCompatColor(R.color.color_cbcbcb))
            valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    val index = value.toInt()
                    // X values are entry indices, so 3.0 maps to labels[3]. Indices outside the
                    // list return an empty label.
                    return if ((index >= 0) && (index < labels!!.size)) {
                        labels!![index]
                    } else {
                        ""
                    }
                }

            }

        }

        chart1.axisRight.isEnabled = false

        chart1.axisLeft.run {

            setLabelCount(6, true)
            // For min 2.0 and max 2.3, the axis runs from 1.8 to 2.4. Six forced labels then step
            // by about 0.12.
            setAxisMinimum(dataYMin.toFloat() - 0.2f)
            setAxisMaximum(dataYMax.toFloat() + 0.1f)
            setDrawZeroLine(false)
            setDrawGridLines(true)
            setAxisLineColor(getCompatColor(R.color.color_eaeaea))
            setGridColor(getCompatColor(R.color.color_eaeaea))
            setTextColor(getCompatColor(R.color.color_cbcbcb))
            valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    // For example, 1.92 is shown as "1.9200".
                    return String.format("%.${digit}f", value)
                }

            }

            setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
        }
        chart1.legend.run {
            isEnabled = false
        }

        chart1.let {
            it?.setAutoScaleMinMaxEnabled(true)
            it?.notifyDataSetChanged()
            // Animates the x direction over 2500 ms.
            it?.animateX(2500, Easing.EaseInOutQuart)
            it?.invalidate()

            it?.setNoDataText("")

        }

        // Data is attached only here, after the chart is configured; otherwise the empty view is
        // shown.
        showChartOrEmpty()

    }

    private fun showChartOrEmpty() {
        // If either list is missing or empty, the empty view is shown and setChartData is not
        // called, so the chart gets no new data.
        if (null == labels || labels!!.isEmpty() || dataY == null || dataY!!.isEmpty()) {
            emptyView.setTitle("暂无图表数据")
            emptyView.visibility = View.VISIBLE
            return
        }
        emptyView.visibility = View.GONE
        setChartData(labels, dataY)
    }


    /**
     * 设置数据
     */
    private fun setChartData(labels: LinkedList<String>?, dataY: LinkedList<Double>?) {
        // Repeats the emptiness check so the indexing below only runs on non-empty input.
        if (labels == null || labels.isEmpty() || dataY == null || dataY.isEmpty()) {
            return
        }
        val dataY1: LinkedList<Double> = dataY

        val yResult = ArrayList<Entry>()
        for (i in dataY1.indices) {
            val y = dataY1[i]
            // Each point uses its position as x, and its label is attached as the entry's data.
            yResult.add(Entry(i.toFloat(), y.toFloat(), labels[i]))
        }

        val set1 = LineDataSet(yResult, "")
        set1.axisDependency = YAxis.AxisDependency.LEFT
        set1.setLineWidth(1.5f)
        set1.setColor(getCompatColor(R.color.color_cca25d))
        set1.setCircleColor(getCompatColor(R.color.color_979899))
        set1.setHighLightColor(getCompatColor(R.color.color_979899))
        // Only the line is drawn, with no point circles and no value text.
        set1.setDrawCircles(false)
        set1.setDrawValues(false)

        // create a data object with the datasets
        val data = LineData(set1)
        data.setValueTextColor(Color.GRAY)
        // set data
        chart1.data = data

    }

}

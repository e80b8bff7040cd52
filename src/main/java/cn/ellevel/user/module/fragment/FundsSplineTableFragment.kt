/*
 * Shows a fund's history as a line chart, with a "unit net" tab, a "yield" tab, five period tabs
 * and a sliding underline beneath the two tabs. A tab or period click calls one of three loaders,
 * which asks FundApi for data for the current period code. The matching fill method then rewrites
 * the shared label and value lists and their min/max, and the matching chart-init method sets up
 * the axes and markers before refreshChart draws one or two lines. Only one request is live at a
 * time: each loader disposes the previous one, and onDestroyView disposes the last. updateFundInfo
 * must supply the fund before any click does anything.
 */
package cn.ellevel.user.module.fragment

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import cn.ellevel.user.R
import cn.ellevel.user.activity.FullScreenChartActivity
import cn.ellevel.user.activity.FundsPerformanceActivity
import cn.ellevel.user.common.BaseFragment
import cn.ellevel.user.common.SerializableBase
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.common.LogHelper
import cn.ellevel.user.common.util.AmountFormatter
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.common.util.getScreenWidth
import cn.ellevel.user.entity.AccIncome
import cn.ellevel.user.entity.FundAccIncomeDetailDTO
import cn.ellevel.user.entity.FundDetailBaseInfoDTO
import cn.ellevel.user.entity.FundMillionIncome
import cn.ellevel.user.entity.FundNavDTO
import cn.ellevel.user.entity.FundNavResultDTO
import cn.ellevel.user.extend.getCompatColor
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.network.error.DataEmptyException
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
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_funds_splinetable.*
import java.util.LinkedList

/**
 * Listens for clicks, chart selection, underline animation and pre-draw. The only listener bodies
 * that do work are onClick and the animator callbacks.
 */
class FundsSplineTableFragment : BaseFragment(), View.OnClickListener, OnChartValueSelectedListener, ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener, ViewTreeObserver.OnPreDrawListener {

	/**
	 * Chooses the loader in refreshPeriodData, the marker in initNetChart, the Y-label suffix and
	 * whether refreshChart may draw a second line.
	 */
	private var isSelectYield: Boolean = false//true 收益图表  false 单位净值图表
	private var fundNavResult: FundNavResultDTO? = null
	private var listHistory: LinkedList<FundNavDTO>? = null
	private var accIncome: AccIncome? = null
	private var accIncomeList: List<FundAccIncomeDetailDTO>? = null
	/**
	 * dataYMin to dataHSYMax are running min/max values that each fill method resets to 0.0 before
	 * scanning, so every range also includes zero. For example, net values 1.02 and 1.35 leave min
	 * 0.0 and max 1.35.
	 */
	private var dataYMin = .0
	private var dataYMax = .0
	private var dataHSYMin = .0
	private var dataHSYMax = .0
	/**
	 * Set while the underline animation runs so moveBottomLine can cancel it before starting
	 * another. onAnimationEnd clears it again.
	 */
	private var isCursorRunning = false
	private var animator: ValueAnimator? = null
	private var chartDisposable: Disposable? = null
	private var fundDetailBaseInfo: FundDetailBaseInfoDTO? = null
	private var millionIncome: FundMillionIncome? = null
	/**
	 * Layout params of the underline, taken in the one-shot pre-draw. Until then it is null, and
	 * onAnimationUpdate does nothing.
	 */
	private var params: ViewGroup.MarginLayoutParams? = null
	/**
	 * Period code sent to FundApi. onClick compares against it to skip reselecting the current
	 * period; initPeriodTabs sets it to "D30".
	 */
	private var selectedTime = ""
	/**
	 * labels, dataY and dataHSY are reused in place by every fill method and read later by the
	 * axis formatters, so their contents always belong to the last completed response.
	 */
	private val labels = LinkedList<String>()
	private val dataY = LinkedList<Double>()
	private val dataHSY = LinkedList<Double>()

	/**
	 * Decimal places for Y-axis labels: 4 on the unit-net tab, 2 on the yield tab.
	 */
	private var digit: Int = 4

	override fun layout(): Int {
		return R.layout.fragment_funds_splinetable
	}

	/**
	 * 初始化底部线
	 */
	private fun initBottomView() {
		// Registers a pre-draw hook that runs once before the underline is first drawn, when its
		// layout params can be changed and re-laid out.
		val vto: ViewTreeObserver = layoutbottomline.viewTreeObserver
		vto.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
			override fun onPreDraw(): Boolean {
				// Removing itself first makes the hook run only once; otherwise every frame would
				// reset the width.
				layoutbottomline.viewTreeObserver.removeOnPreDrawListener(this)
				params = layoutbottomline.layoutParams as ViewGroup.MarginLayoutParams
				// Sets the underline to half the screen width.
				params!!.width = getScreenWidth() / 2
				layoutbottomline.requestLayout()
				// Returning false cancels this frame's draw, so the line is not drawn at its old
				// width before the requested layout takes effect.
				return false
			}
		})
	}

	/**
	 * 初始化数据
	 */
	override fun initView() {
		// Wires listeners and selects the one-month period and the unit-net tab without loading.
		// Data loads only through updateTitles, which runs here only if the fund info arrived
		// before the view existed.
		initBottomView()
		chart1.setOnChartValueSelectedListener(this)
		oneMonth.setOnClickListener(this)
		oneQuarter.setOnClickListener(this)
		halfYear.setOnClickListener(this)
		oneYear.setOnClickListener(this)
		sinceUp.setOnClickListener(this)
		layout_during.setOnClickListener(this)
		unitNetTab.setOnClickListener(this)
		yieldtab.setOnClickListener(this)
		tv_FullScreen.setOnClickListener(this)
		initPeriodTabs()
		selectUnitNetTab()
		fundDetailBaseInfo?.run { updateTitles() }
	}

	/**
	 * 初始化净值图表
	 */
	private fun initNetChart() {
		chart1.setDrawGridBackground(false)
		//右下脚描述
		chart1.description = null
		//设置触摸事件是否开启
		chart1.setTouchEnabled(true)
		chart1.isDragEnabled = true //dragging 是否启用拖动图表
		chart1.setScaleEnabled(false)//设置x轴和y轴能否同时缩放。默认是否,只能缩放其中一个轴
		chart1.setPinchZoom(true)
		//markerView 标记View
		val markerView: MyFourMarkerView
		// The million-income list feeds the marker only on the yield tab of a fund for which
		// Utils.isCurrency is true; every other case reached here uses the net-value history.
		if (isSelectYield && Utils.isCurrency(fundDetailBaseInfo!!.fundType)) {
			markerView = MyFourMarkerView(activity, R.layout.layout_chart_2line_dialog, labels, millionIncome?.fundNavHistoryResultDTOV2List, fundDetailBaseInfo!!.fundType, false)
		} else {
			markerView = MyFourMarkerView(activity, R.layout.layout_chart_2line_dialog, labels, listHistory, null, fundDetailBaseInfo!!.fundType, false)
		}

		markerView.chartView = chart1
		//标记视图
		chart1.marker = markerView

		/***************************X axis starts here*******************************/
		val xAxis = chart1.xAxis
		//true表示启用这个轴,如果是false,轴,包括所有的相关组件标签和系列,只有连接,将被绘制
		xAxis.isEnabled = true
		//true表示轴的标签绘制。
		xAxis.setDrawLabels(true)
		//设置轴的位置(TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE)
		//bottom：显示在底部 top:显示在顶部 both sided:左右都显示 top_inside：在顶部内侧显示 bottom_inside：在底部内侧显示
		xAxis.position = XAxis.XAxisPosition.BOTTOM
		xAxis.setDrawGridLines(false)
		xAxis.setDrawAxisLine(true)
		//设置x轴的颜色
		xAxis.setAxisLineColor(getCompatColor(R.color.color_f5f5f5))
		xAxis.setAvoidFirstLastClipping(true)
		//设置x轴上的标签数, 但是标签的数量仍然可能根据特定图表的上下文而变化。
		//计数label数量(false-(number)|true-(forced))
		xAxis.setLabelCount(2, true)

		//设置标签颜色
		xAxis.textColor = getCompatColor(R.color.color_cbcbcb)
		// Maps an X value back to its label. Entries use their list index as X, so value 5.0 gives
		// labels[5], and anything outside 0 until labels.size gives "".
		xAxis.setValueFormatter(object : ValueFormatter() {
			override fun getFormattedValue(value: Float): String {
				val valueInt = value.toInt()
				if (valueInt >= 0 && valueInt < labels.size) {
					return labels[valueInt]

				}
				return ""
			}
		})
		/***************************X axis ends here*******************************/

		/***************************Y axis starts here*******************************/
		val axisRight = chart1.axisRight
		axisRight.isEnabled = false
		val axisLeft = chart1.axisLeft
		// Forcing six labels spreads them evenly between the min and max set below rather than at
		// rounded steps.
		axisLeft.setLabelCount(6, true)
		// 这样做是为了确保Y轴是从零开始的图形也包括在min值中.
		axisLeft.setAxisMinimum(dataYMin.toFloat() - 0.2f)
		axisLeft.setAxisMaximum(dataYMax.toFloat() + 0.1f)
		axisLeft.setDrawZeroLine(false)
		axisLeft.setGridColor(getCompatColor(R.color.color_eaeaea))
		axisLeft.setDrawGridLines(true)
		//设置y轴的颜色
		axisLeft.setAxisLineColor(getCompatColor(R.color.color_eaeaea))
		axisLeft.textColor = getCompatColor(R.color.color_cbcbcb)
		axisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
		axisLeft.setValueFormatter(object : ValueFormatter() {
			override fun getFormattedValue(value: Float): String {
				// Appends "%" only when the tab and the currency check disagree: the unit-net tab
				// of a currency fund, or the yield tab of a non-currency fund. For example, 2.5
				// with digit 4 gives "2.5000%", and the currency yield tab gives a bare "2.50".
				if (isSelectYield != Utils.isCurrency(fundDetailBaseInfo!!.fundType)) {
					val tmpValueStr = String.format("%." + digit + "f", value)
					return "$tmpValueStr%"
				}
				val tmpValueStr = String.format("%." + digit + "f", value)
				return tmpValueStr
			}
		})
		/***************************Y axis ends here*******************************/

		val mLegend = chart1.legend //设置比例图标示
		// With the legend off, the dataset names set in the draw methods never appear.
		mLegend.isEnabled = false
		//点更新
		chart1.setAutoScaleMinMaxEnabled(true)
		chart1.notifyDataSetChanged()
		//动画
		chart1.animateX(2500, Easing.EaseInOutQuart)
		chart1.setNoDataText("～暂无数据哟～")
		chart1.invalidate()

		// don't forget to refresh the drawing
		refreshChart()
	}

	/**
	 * 初始化周期tab
	 */
	private fun initPeriodTabs() {
		// Resets the selection state only and does not request data; the caller decides when to
		// load.
		selectedTime = "D30"
		txtoneMonth.isSelected = true
		txtoneQuarter.isSelected = false
		txthalfYear.isSelected = false
		txtoneYear.isSelected = false
		txtsinceUp.isSelected = false
	}

	/**
	 * 选择单位净值Tab
	 */
	private fun selectUnitNetTab() {
		// Same state change as selectUnitNetTabAndLoad but without a request, for use during
		// initView.
		txtUnitNet.setTextColor(getCompatColor(R.color.color_cca25d))
		txtYield.setTextColor(getCompatColor(R.color.color_2f3133))
		isSelectYield = false
		moveBottomLine(unitNetTab)
		layLegend.visibility = View.GONE
		layout_during.visibility = View.VISIBLE
		digit = 4

	}

	/**
	 * 初始化收益图表
	 */
	private fun initYieldChart() {
		chart1.setDrawGridBackground(false)
		//右下脚描述
		chart1.description = null
		//设置触摸事件是否开启
		chart1.setTouchEnabled(true)
		chart1.isDragEnabled = true //dragging 是否启用拖动图表
		chart1.setScaleEnabled(false)//设置x轴和y轴能否同时缩放。默认是否,只能缩放其中一个轴
		chart1.setPinchZoom(true)
		//markerview 标记View
		val markerView = MyFourMarkerView(activity, R.layout.layout_chart_3line_dialog, labels, null, accIncomeList, fundDetailBaseInfo!!.fundType, false)
		markerView.chartView = chart1
		//标记视图
		chart1.marker = markerView

		/***************************X axis starts here*******************************/
		val xAxis = chart1.xAxis
		//true表示启用这个轴,如果是false,轴,包括所有的相关组件标签和系列,只有连接,将被绘制
		xAxis.isEnabled = true
		//true表示轴的标签绘制。
		xAxis.setDrawLabels(true)
		//设置轴的位置(TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE)
		//bottom：显示在底部 top:显示在顶部 both sided:左右都显示 top_inside：在顶部内侧显示 bottom_inside：在底部内侧显示
		xAxis.position = XAxis.XAxisPosition.BOTTOM
		xAxis.setDrawGridLines(false)
		xAxis.setDrawAxisLine(true)

		//设置x轴上的标签数,但是标签的数量仍然可能根据特定图表的上下文而变化。
		//计数label数量(false-(number)|true-(forced))
		xAxis.setLabelCount(2, true)

		// Same index-to-label mapping as initNetChart; the two forced labels land on the first and
		// last dates.
		xAxis.setValueFormatter(object : ValueFormatter() {
			override fun getFormattedValue(value: Float): String {
				val valueInt = value.toInt()
				if (valueInt >= 0 && valueInt < labels.size) {
					return labels[valueInt]
				}
				return ""
			}
		})
		xAxis.setAxisLineColor(getCompatColor(R.color.color_eaeaea))
		//设置标签颜色
		xAxis.textColor = getCompatColor(R.color.color_cbcbcb)
		/***************************X axis ends here*******************************/

		/***************************Y axis starts here*******************************/
		val axisRight = chart1.axisRight
		axisRight.isEnabled = false
		val axisLeft = chart1.axisLeft
		axisLeft.setLabelCount(6, true)
		// 取两条曲线共同的最小值和最大值
		dataYMin = if (dataHSYMin < dataYMin) dataHSYMin else dataYMin
		dataYMax = if (dataHSYMax > dataYMax) dataHSYMax else dataYMax
		axisLeft.setAxisMinimum(dataYMin.toFloat() - 0.2f)
		axisLeft.setAxisMaximum(dataYMax.toFloat() + 0.1f)
		axisLeft.setDrawZeroLine(false)
		axisLeft.setGridColor(getCompatColor(R.color.color_eaeaea))
		axisLeft.setDrawGridLines(true)
		//设置y轴的颜色
		axisLeft.setAxisLineColor(getCompatColor(R.color.color_eaeaea))
		axisLeft.textColor = getCompatColor(R.color.color_cbcbcb)
		axisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)

		axisLeft.setValueFormatter(object : ValueFormatter() {
			override fun getFormattedValue(value: Float): String {
				// Always percent here, with digit 2 on this tab, for example "8.10%".
				val tmpValueStr = String.format("%." + digit + "f", value)
				return "$tmpValueStr%"
			}
		})
		/***************************Y axis ends here*******************************/

		val mLegend = chart1.legend //设置比例图标示
		mLegend.isEnabled = false
		//点更新
		chart1.setAutoScaleMinMaxEnabled(true)
		chart1.notifyDataSetChanged()
		//动画
		chart1.animateX(2500, Easing.EaseInOutQuart)
		chart1.setNoDataText("～暂无数据哟～")
		chart1.invalidate()

		// don't forget to refresh the drawing
		refreshChart()
	}

	/**
	 * 选择单位净值Tab并加载数据
	 */
	private fun selectUnitNetTabAndLoad() {
		txtUnitNet.setTextColor(getCompatColor(R.color.color_cca25d))
		txtYield.setTextColor(getCompatColor(R.color.color_2f3133))
		isSelectYield = false
		moveBottomLine(unitNetTab)
		layLegend.visibility = View.GONE
		layout_during.visibility = View.VISIBLE
		// digit is set after the load call.
		loadNavData()
		digit = 4
	}

	/**
	 * 选择收益Tab
	 */
	private fun selectYieldTab() {
		txtYield.setTextColor(getCompatColor(R.color.color_cca25d))
		txtUnitNet.setTextColor(getCompatColor(R.color.color_2f3133))
		isSelectYield = true
		// Currency funds chart million-income over the selected period and keep the period-details
		// row. Others chart accumulated income with a legend and hide that row.
		if (Utils.isCurrency(fundDetailBaseInfo!!.fundType)) {
			layLegend.visibility = View.GONE
			layout_during.visibility = View.VISIBLE
			loadMillionIncome()
		} else {
			layLegend.visibility = View.VISIBLE
			layout_during.visibility = View.GONE
			loadAccIncome()
		}
		moveBottomLine(yieldtab)
		digit = 2
	}

	/**
	 * 刷新图表
	 */
	private fun refreshChart() {
		// An empty label or value list hides the chart and shows the empty view; the draw methods
		// below also return early on empty input.
		if (labels.size <= 0 || dataY.size <= 0) {
			chart1.visibility = View.GONE
			emptyView.setTitle("～暂无数据哟～")
			emptyView.visibility = View.VISIBLE
			return
		}
		chart1.visibility = View.VISIBLE
		emptyView.visibility = View.GONE
		//如果选择的是收益 并且沪深300数据不为空
		if (isSelectYield) {
			// The second line is drawn only on the yield tab when the comparison list has values,
			// which only fillAccIncomeData fills.
			if (dataHSY.size > 0) {
				drawTwoLineChart(labels, dataY, dataHSY)
			} else {
				drawLineChart(labels, dataY)
			}
		} else {
			drawLineChart(labels, dataY)
		}
	}

	private fun updateTitles() {
		// 更新显示的标题名
		if (Utils.isCurrency(fundDetailBaseInfo!!.fundType)) {
			txtUnitNet.text = "七日年化"
			txtYield.text = "万份收益"
		} else {
			txtUnitNet.text = "单位净值"
			txtYield.text = "累计收益"
		}
		// Without a fund code nothing is requested and the chart stays as it was.
		if (!TextUtils.isEmpty(fundDetailBaseInfo!!.fundCode)) {
			loadNavData()
		}
	}

	/**
	 * Reloads the current tab for the new period, picking the same loader the tab selection would.
	 */
	private fun refreshPeriodData() {
		if (isSelectYield) {
			if (Utils.isCurrency(fundDetailBaseInfo!!.fundType)) {
				loadMillionIncome()
			} else {
				loadAccIncome()
			}
		} else {
			loadNavData()
		}
	}

	/**
	 * Each period selector sets its code, marks exactly one period view selected and reloads.
	 * onClick has already skipped the call if that code was current.
	 */
	private fun selectOneMonth() {
		selectedTime = "D30"
		txtoneMonth.isSelected = true
		txtoneQuarter.isSelected = false
		txthalfYear.isSelected = false
		txtoneYear.isSelected = false
		txtsinceUp.isSelected = false
		refreshPeriodData()
	}

	private fun selectOneQuarter() {
		selectedTime = "D90"
		txtoneMonth.isSelected = false
		txtoneQuarter.isSelected = true
		txthalfYear.isSelected = false
		txtoneYear.isSelected = false
		txtsinceUp.isSelected = false
		refreshPeriodData()
	}

	private fun selectHalfYear() {
		selectedTime = "D180"
		txtoneMonth.isSelected = false
		txtoneQuarter.isSelected = false
		txthalfYear.isSelected = true
		txtoneYear.isSelected = false
		txtsinceUp.isSelected = false
		refreshPeriodData()
	}

	private fun selectOneYear() {
		selectedTime = "D365"
		txtoneMonth.isSelected = false
		txtoneQuarter.isSelected = false
		txthalfYear.isSelected = false
		txtoneYear.isSelected = true
		txtsinceUp.isSelected = false
		refreshPeriodData()
	}

	private fun selectSinceUp() {
		selectedTime = "DD"
		txtoneMonth.isSelected = false
		txtoneQuarter.isSelected = false
		txthalfYear.isSelected = false
		txtoneYear.isSelected = false
		txtsinceUp.isSelected = true
		refreshPeriodData()
	}

	override fun onClick(v: View) {
		// Drops clicks that come too soon after another, as decided by Utils.isFastDoubleClick,
		// and ignores all clicks until updateFundInfo has set the fund.
		if (Utils.isFastDoubleClick()) {
			return
		}
		fundDetailBaseInfo ?: return
		when (v.id) {
			R.id.oneMonth -> {
				// Reselecting the current period or tab returns early, so no duplicate request
				// replaces the one in flight.
				if (selectedTime == "D30") {
					return
				}
				selectOneMonth()
			}
			R.id.oneQuarter -> {
				if (selectedTime == "D90") {
					return
				}
				selectOneQuarter()
			}
			R.id.halfYear -> {
				if (selectedTime == "D180") {
					return
				}
				selectHalfYear()
			}
			R.id.oneYear -> {
				if (selectedTime == "D365") {
					return
				}
				selectOneYear()
			}
			R.id.sinceUp -> {
				if (selectedTime == "DD") {
					return
				}
				selectSinceUp()
			}
			R.id.unitNetTab -> {
				if (!isSelectYield) {
					return
				}
				selectUnitNetTabAndLoad()
			}
			R.id.yieldtab -> {
				if (isSelectYield) {
					return
				}
				selectYieldTab()
			}
			R.id.layout_during -> {
				val intent = Intent(activity, FundsPerformanceActivity::class.java)
				intent.putExtra("FundCode", fundDetailBaseInfo!!.fundCode)
				startActivity(intent)
			}
			R.id.tv_FullScreen -> {
				LogHelper.infoTagged("wx", ">>did tv_fullScreen>>")

				val intent = Intent(activity, FullScreenChartActivity::class.java)
				intent.putExtra("IsSelectYield", isSelectYield)
				intent.putExtra("SelectTime", selectedTime)
				intent.putExtra("FundCode", fundDetailBaseInfo!!.fundCode)
				intent.putExtra("FundType", fundDetailBaseInfo!!.fundType)
				// Passes whichever result object was last loaded for the current tab, under a key
				// that depends on fund type; it is null if that tab has not loaded yet.
				if (isSelectYield) {
					val isCurrency = Utils.isCurrency(fundDetailBaseInfo!!.fundType)
					val bean: SerializableBase? = if (isCurrency) millionIncome else accIncome
					val tag = if (isCurrency) "extra_bean_parameter_select_mill_income_data" else "SelectIncomeData"
					intent.putExtra(tag,bean)
				} else {
					intent.putExtra("SelectNavData", fundNavResult)
				}
				startActivity(intent)
			}
		}
	}

	/**
	 * 设置基金信息
	 */
	fun updateFundInfo(fundDetailBaseInfoDTO: FundDetailBaseInfoDTO?) {
		fundDetailBaseInfo = fundDetailBaseInfoDTO
		// Views exist only once the fragment is added. Otherwise initView calls updateTitles
		// itself when fundDetailBaseInfo is already set.
		if (isAdded) {
			updateTitles()
		}
	}

	/**
	 * 接口请求中插入loading动画
	 */
	private fun <T> applyLoadingIndicator(upstream: Observable<T>): ObservableSource<T> {
		// Starts the loading view on subscribe and stops it in doFinally. RxJava runs doFinally on
		// completion, error and disposal, so a request disposed by a newer one also hides the
		// indicator. The safe calls cover a view that is already gone.
		return upstream.doOnSubscribe(Consumer { loadingView?.start() }).doFinally(Action { loadingView?.finished() })
	}

	/**
	 * 构造异常统一处理
	 */
	private fun createErrorConsumer(): Consumer<Throwable> {
		// DataEmptyException is silent, leaving the empty chart as the feedback. Any other error
		// shows its message, and only while a context is attached.
		return Consumer { it: Throwable ->
			//区分不同错误
			if (it is DataEmptyException) {
				//数据空异常不提示
			} else {
				//其他异常处理
				context?.also { context ->
					ToastUtil.showToast(context, it.message)
				}
			}
		}
	}

	/**
	 * 查询累计收益数据
	 */
	private fun loadAccIncome() {
		// Disposing the previous request first keeps a slower earlier response from overwriting
		// the shared lists after a newer one.
		chartDisposable?.dispose()
		chartDisposable = FundApi
			.getAccIncome(fundDetailBaseInfo!!.fundCode, selectedTime)
			.compose { upstream: Observable<AccIncome> -> applyLoadingIndicator(upstream) }
			.subscribe(Consumer {
				accIncome = it
				accIncomeList = it.accIncomeList
				// Fills labels, fund values and comparison values together, then builds the yield
				// chart from them.
				fillAccIncomeData(accIncomeList, labels, dataY, dataHSY)
				initYieldChart()
			}, createErrorConsumer())
	}

	/**
	 * 查询万份收益数据
	 */
	private fun loadMillionIncome() {
		chartDisposable?.dispose()
		chartDisposable = FundApi
			.getMillionIncome(fundDetailBaseInfo!!.fundCode ?: "", selectedTime)
			.compose { upstream: Observable<FundMillionIncome> -> applyLoadingIndicator(upstream) }
			.subscribe(Consumer {
				millionIncome = it
				val millIncomeList = millionIncome?.fundNavHistoryResultDTOV2List
				// Million income reuses the net chart setup: with isSelectYield true and a
				// currency fund, initNetChart picks the million-income marker.
				fillMillionData(millIncomeList, labels, dataY)
				updateGainsText(false)
				initNetChart()
			}, createErrorConsumer())
	}

	/**
	 * 查询单位净值数据
	 */
	private fun loadNavData() {
		chartDisposable?.dispose()
		chartDisposable = FundApi
			.getFundNav(fundDetailBaseInfo!!.fundCode ?: "", selectedTime)
			.compose { upstream: Observable<FundNavResultDTO> -> applyLoadingIndicator(upstream) }
			.subscribe(Consumer {
				fundNavResult = it
				listHistory = fundNavResult?.navList
				fillNavData(listHistory, labels, dataY)
				updateGainsText(true)
				initNetChart()
			}, Consumer {
				activity?.also { fragmentActivity ->
					ToastUtil.showToast(fragmentActivity, it.message)
				}
			})
	}

	/**
	 * 更新区间涨幅、同类平均、同类排名和截止日期
	 */
	private fun updateGainsText(isUnitNet: Boolean) {
		if (isUnitNet) {
			// The text colours come from the result objects themselves, via getIncreaseColor and
			// getAverageColor with the context.
			tv_duringGains.setTextColor(fundNavResult!!.getIncreaseColor(context!!))
			tv_duringGains.text = fundNavResult!!.increase
			tv_sameAverage.setTextColor(fundNavResult!!.getAverageColor(context!!))
			tv_sameAverage.text = fundNavResult!!.average
			if (StringUtil.isEmpty(fundNavResult!!.rank)) {
				tv_similarRank.text = "--"
			} else {
				// For example, rank "12" and rankNum "350" show "12/350"; an empty rank shows
				// "--".
				tv_similarRank.text = "${fundNavResult!!.rank}/${fundNavResult!!.rankNum}"
			}
			tv_endDate.text = "数据截止 ${fundNavResult!!.endDate}"
		} else {
			// Without rank data the early return leaves the labels showing whatever the previous
			// load wrote.
			if (millionIncome!!.fundPerformanceRankResult == null || millionIncome!!.fundPerformanceRankResult == null) {
				return
			}
			millionIncome!!.fundPerformanceRankResult!!.run {
				tv_duringGains.setTextColor(getIncreaseColor(context!!))
				tv_duringGains.text = increase
				tv_sameAverage.setTextColor(getAverageColor(context!!))
				tv_sameAverage.text = average
				if (StringUtil.isEmpty(ranking)) {
					tv_similarRank.text = "--"
				} else {
					tv_similarRank.text = "$ranking/$count"
				}
				tv_endDate.text = "数据截止 $dateType"
			}
		}

	}

	/**
	 * 转换累计收益与沪深300数据
	 * @param lineList
	 * @param labels
	 * @param data
	 * @param dataHSY
	 */
	private fun fillAccIncomeData(lineList: List<FundAccIncomeDetailDTO>?, labels: LinkedList<String>, data: LinkedList<Double>, dataHSY: LinkedList<Double>) {
		labels.clear()
		data.clear()
		dataHSY.clear()
		dataYMin = 0.0
		dataYMax = 0.0
		dataHSYMin = 0.0
		dataHSYMax = 0.0
		if (lineList == null || lineList.isEmpty()) {
			return
		}
		for (item in lineList) {
			// An item is kept if at least one of its two values is present, and the missing one
			// becomes 0.0. This keeps labels, data and dataHSY the same length, which
			// drawTwoLineChart relies on when it indexes labels by each series' position.
			if (item == null || TextUtils.isEmpty(item.yield) && TextUtils.isEmpty(item.hs300nav)) {
				continue
			}
			labels.add(item.date!!)
			// Non-empty strings are converted with AmountFormatter.quotientOfString and the
			// divisor 0.01.
			var yValue = if (TextUtils.isEmpty(item.yield)) 0.0 else AmountFormatter.quotientOfString(item.yield, 0.01)
			data.add(yValue)
			var hsY = if (TextUtils.isEmpty(item.hs300nav)) 0.0 else AmountFormatter.quotientOfString(item.hs300nav, 0.01)
			dataHSY.add(hsY)
			dataYMin = if (yValue < dataYMin) yValue else dataYMin
			dataYMax = if (yValue > dataYMax) yValue else dataYMax
			dataHSYMin = if (hsY < dataHSYMin) hsY else dataHSYMin
			dataHSYMax = if (hsY > dataHSYMax) hsY else dataHSYMax
		}
	}

	private fun fillMillionData(millionList: List<FundMillionIncome.ItemsBean>?, labels: LinkedList<String>, data: LinkedList<Double>) {
		labels.clear()
		data.clear()
		dataYMin = 0.0
		dataYMax = 0.0
		if (millionList == null || millionList.isEmpty()) {
			return
		}
		for (item in millionList) {
			// Items missing a date or a value are skipped; a value that does not parse as a number
			// is plotted as 0.0 rather than dropped.
			if (item == null || TextUtils.isEmpty(item.date) || TextUtils.isEmpty(item.millionIncome)) {
				continue
			}
			labels.add(item.date!!)
			val yValue = item.millionIncome!!.toDoubleOrNull() ?: 0.0
			data.add(yValue)
			dataYMin = if (yValue < dataYMin) yValue else dataYMin
			dataYMax = if (yValue > dataYMax) yValue else dataYMax
		}
	}

	/**
	 * 转换净值数据
	 * @param lineList
	 * @param labels
	 * @param data
	 */
	private fun fillNavData(lineList: List<FundNavDTO>?, labels: LinkedList<String>, data: LinkedList<Double>) {
		labels.clear()
		data.clear()
		dataYMin = 0.0
		dataYMax = 0.0
		if (lineList == null || lineList.isEmpty()) {
			return
		}
		// When Utils.isCurrency holds, the chart plots each item's yield field; otherwise it plots
		// nav. Both branches skip items missing the date or the chosen field.
		if (Utils.isCurrency(fundDetailBaseInfo!!.fundType)) {
			//风险等级二的基金显示七日年化
			for (item in lineList) {
				if (item == null || TextUtils.isEmpty(item.date) || TextUtils.isEmpty(item.yield)) {
					continue
				}
				val yValue = item.yield!!.toDoubleOrNull() ?: 0.0
				item.date?.also {
					labels.add(it)
				}
				data.add(yValue)
				dataYMin = if (yValue < dataYMin) yValue else dataYMin
				dataYMax = if (yValue > dataYMax) yValue else dataYMax
			}
		} else {
			for (item in lineList) {
				if (item == null || TextUtils.isEmpty(item.date) || TextUtils.isEmpty(item.nav)) {
					continue
				}
				// For example, "1.2345" plots 1.2345, and "n/a" plots 0.0 while still adding its
				// date.
				val yValue = item.nav!!.toDoubleOrNull() ?: 0.0
				item.date?.also {
					labels.add(it)
				}
				data.add(yValue)
				dataYMin = if (yValue < dataYMin) yValue else dataYMin
				dataYMax = if (yValue > dataYMax) yValue else dataYMax
			}
		}
	}

	private fun drawLineChart(x_labels: LinkedList<String>?, y_data: LinkedList<Double>?) {
		if (x_labels == null || x_labels.size <= 0 || y_data == null || y_data.size <= 0)
			return
		val yValues = ArrayList<Entry>()

		for (i in y_data.indices) {
			val `val` = y_data[i]
			// X is the list index so the axis formatters can map it back to labels; the label also
			// travels as the entry's data object.
			yValues.add(Entry(i.toFloat(), `val`.toFloat(), x_labels[i]))
		}

		// create a dataset and give it a type
		val set1 = LineDataSet(yValues, "测试")
		set1.axisDependency = YAxis.AxisDependency.LEFT//设置MPAndroidChart(轴设置依赖)
		set1.setColor(getCompatColor(R.color.color_cca25d))
		set1.setLineWidth(1f)
		set1.setDrawCircles(false)
		set1.setCircleRadius(2f)
		set1.setCircleColor(getCompatColor(R.color.color_979899))
		set1.setHighLightColor(getCompatColor(R.color.color_979899))
		set1.setDrawHighlightIndicators(true)
		set1.setHighlightLineWidth(2f)
		set1.setCircleHoleColor(getCompatColor(R.color.color_979899))
		set1.setDrawValues(false)
		set1.setDrawFilled(true)
		// The fill under the line uses alpha 46 out of 255, so the area shows only faintly.
		set1.setFillAlpha(46)
		set1.setFillColor(getCompatColor(R.color.color_cca25d))

		val dataSets = ArrayList<ILineDataSet>()
		dataSets.add(set1) // add the datasets

		// create a data object with the datasets
		val data = LineData(dataSets)

		data.setValueTextColor(Color.GRAY)

		chart1.data = data

	}

	/**
	 * 累计收益与沪深300 两条曲线
	 * @param x_labels
	 * @param y_data
	 * @param y_hs300Data
	 */
	private fun drawTwoLineChart(x_labels: LinkedList<String>?, y_data: LinkedList<Double>?, y_hs300Data: LinkedList<Double>?) {
		if (x_labels == null && y_data == null && y_hs300Data == null) {
			return
		}
		val labelList = ArrayList<String>()
		for (thisDatetime in x_labels!!) {
			labelList.add(thisDatetime)
		}
		val lineDataSets = ArrayList<ILineDataSet>()
		val yValues = ArrayList<Entry>()
		// Both series take X from their own index and read the label at that index, so each series
		// must be no longer than x_labels.
		for (i in y_data!!.indices) {
			val `val` = y_data[i]
			yValues.add(Entry(i.toFloat(), `val`.toFloat(), x_labels[i]))
		}

		val dataSet = LineDataSet(yValues, "累计收益")
		dataSet.axisDependency = YAxis.AxisDependency.LEFT//设置MPAndroidChart(轴设置依赖)
		dataSet.setColor(getCompatColor(R.color.color_cca25d))
		dataSet.setLineWidth(1f)
		dataSet.setCircleRadius(2f)
		dataSet.setDrawCircles(false)
		dataSet.setDrawValues(false)
		dataSet.setHighLightColor(getCompatColor(R.color.color_979899))
		lineDataSets.add(dataSet)
		val yHS300Values = ArrayList<Entry>()
		for (i in y_hs300Data!!.indices) {
			val `val` = y_hs300Data[i]
			yHS300Values.add(Entry(i.toFloat(), `val`.toFloat(), x_labels[i]))
		}

		val dataSet_HS300 = LineDataSet(yHS300Values, "沪深300")
		dataSet_HS300.axisDependency = YAxis.AxisDependency.LEFT//设置MPAndroidChart(轴设置依赖)
		dataSet_HS300.setColor(getCompatColor(R.color.color_d12121))
		dataSet_HS300.setLineWidth(1f)
		dataSet_HS300.setDrawCircles(false)
		dataSet_HS300.setDrawValues(false)
		lineDataSets.add(dataSet_HS300)
		val data = LineData(lineDataSets)
		data.setValueTextColor(Color.GRAY)
		chart1.data = data
	}

	override fun onValueSelected(e: Entry, h: Highlight) {
	}

	override fun onNothingSelected() {
	}

	override fun onAnimationStart(animation: Animator) {}

	/**
	 * ValueAnimator.cancel also calls onAnimationEnd, so the flag clears whether the move finished
	 * or was replaced.
	 */
	override fun onAnimationEnd(animation: Animator) {
		isCursorRunning = false
	}

	override fun onAnimationCancel(animation: Animator) {

	}

	override fun onAnimationRepeat(animation: Animator) {

	}

	override fun onAnimationUpdate(animation: ValueAnimator) {
		params?.apply {
			// Each animation frame moves the underline by setting its left margin to the animated
			// pixel value.
			leftMargin = animation.animatedValue as Int
			layoutbottomline.requestLayout()
		}

	}

	/**
	 * 移动底部线条光标动画
	 * @param textView
	 */
	private fun moveBottomLine(textView: View) {
		// Animates over 200 ms from the underline's current left edge to the target tab's left
		// edge. Nothing happens if they already match, and a running move is cancelled first so
		// two animators never fight over the margin.
		if (layoutbottomline.left != textView.left) {
			if (isCursorRunning) {
				animator?.cancel()
			}
			isCursorRunning = true
			animator = ValueAnimator.ofInt(layoutbottomline.left, textView.left)
			//设置动画时间
			animator?.duration = 200
			animator?.addListener(this)
			animator?.addUpdateListener(this)
			//开始动画
			animator?.start()

		}
	}

	override fun onPreDraw(): Boolean {
		return false
	}

	override fun onDestroyView() {
		// Disposing before the view is torn down stops a late response from touching the view's
		// chart and text fields.
		chartDisposable?.dispose()
		super.onDestroyView()
	}
}

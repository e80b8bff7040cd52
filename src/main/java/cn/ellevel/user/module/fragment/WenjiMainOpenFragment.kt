/*
 * Fetches one evaluation result from ApiService when the view is set up, stores it in a field, and
 * then fills five report sections from it: performance, ability, style, stability and manager.
 * Each section binder reads the stored wenjiResult, so binding has to wait until the success
 * callback has set it. Yearly and quarterly performance lists are cached so the segment control
 * can redraw the four pie charts without a new request. Score charts are drawn by two helpers that
 * pass a float array to the chart views and inflate one TextView per score into circular layouts.
 * The subscription is disposed in onDestroyView.
 */
package cn.ellevel.user.module.fragment

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import cn.ellevel.user.R
import cn.ellevel.user.extend.getCompatColor
import cn.ellevel.user.common.BaseFragment
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.entity.FundPerformanceDTO
import cn.ellevel.user.entity.FundStyleStability
import cn.ellevel.user.entity.WenjiResult
import cn.ellevel.user.api.FundApi.ApiService
import cn.ellevel.user.widget.SegmentControl
import cn.ellevel.user.widget.SpiderChart.CircularLayout
import cn.ellevel.user.widget.SpiderChart.CircularValueLayout
import cn.ellevel.user.widget.SpiderChart.SpiderWebScoreView
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_wenji_main_open.*

class WenjiMainOpenFragment : BaseFragment(), View.OnClickListener {

    // Set only by the success callback of fetchWenjiResult. The section binders dereference it
    // with !!, which holds because bindData returns early while it is null.
    private var wenjiResult: WenjiResult? = null
    // Copied from fundPerformanceDTO in bindPerformanceSection. Until then this and
    // quarterPerformance are null, so a segment tap draws nothing.
    private var yearPerformance: List<FundPerformanceDTO>? = null
    private var quarterPerformance: List<FundPerformanceDTO>? = null
    // Kept so onDestroyView can dispose the pending request.
    private var wenjiDisposable: Disposable? = null

    override fun layout(): Int {
        return R.layout.fragment_wenji_main_open
    }

    override fun initView() {
        hideKeyboard()
        img_close!!.setOnClickListener(this)
        fetchWenjiResult()

        // Index 0 redraws the pies from yearly data and index 1 from quarterly data. Any other
        // index does nothing.
        segment_control!!.setOnSegmentControlClickListener(object : SegmentControl.OnSegmentControlClickListener {
            override fun onSegmentControlClick(i: Int) {
                when(i){
                    0->renderPerformancePies(yearPerformance)
                    1->renderPerformancePies(quarterPerformance)
                }
            }
        })
    }

    private fun fetchWenjiResult() {
        // The request takes a fixed string argument. If the call returns null, the ?. chain leaves
        // wenjiDisposable null, and no loading view, data or toast appears.
        val wenjiResultObservable: Observable<WenjiResult>? = ApiService.getWenjiResult("257030")
        // The loading view is shown on subscribe and dismissed in doFinally, which runs after
        // success, after error or on disposal.
        wenjiDisposable = wenjiResultObservable?.doOnSubscribe(Consumer<Disposable> { loadingView?.show() })
            ?.doFinally(Action { loadingView?.dismiss() })
            ?.subscribe(Consumer { wenjiResult ->
                this@WenjiMainOpenFragment.wenjiResult = wenjiResult
                // The result is stored before binding because bindData reads the field rather than
                // taking a parameter.
                bindData()
            } , Consumer { throwable ->
                val err_msg = throwable.message
                // An error without a message shows no toast and is otherwise dropped.
                if (err_msg != null) {
                    ToastUtil.showToast(activity, err_msg)
                }
            })
    }

    private fun bindData() {

        // This guard makes the !! dereferences in every section binder hold.
        if (wenjiResult == null)
            return

        // Performance binds first. It selects segment index 1 and draws the quarterly pies.
        bindPerformanceSection()
        bindAbilitySection()
        bindStyleSection()
        bindStabilitySection()
        bindManagerSection()
    }

    private fun bindStabilitySection() {
        // If this list is null or empty, only the two text views are filled and the chart is left
        // as it was.
        val mFundStyleStability = wenjiResult!!.fundStyleStabilityDTO

        tv_FenggeWendingDu_status!!.text = wenjiResult!!.fundStabilityResult
        tv_FengGeDetail!!.text = wenjiResult!!.fundStabilityDescribe

        val mFundStyle = wenjiResult!!.fundStyleDTO
        // Slot 0 gets an empty string and slots 1 to 3 get three style names chosen by fund type.
        // If fundStyleDTO or its type is missing, every slot stays null and the chart is skipped.
        var types: Array<String?>? = arrayOfNulls(4)
        if (mFundStyle != null && !StringUtil.isEmpty(mFundStyle.type)) {
            types!![0] = ""
            // type "5" is a bond fund
            if (mFundStyle.type == "5") {
                types[1] = "信用债风格"
                types[2] = "利率债风格"
                types[3] = "可转债风格"
            } else {
                types[1] = "平衡风格"
                types[2] = "价值风格"
                types[3] = "成长风格"
            }
            if (mFundStyleStability != null && !mFundStyleStability.isEmpty()) {
                // Null quarter labels become empty strings, so xData and yData keep one entry per item.
                val xData = getXData(mFundStyleStability)?.map { it ?: "" }?.toTypedArray()
                val yData = getYData(mFundStyleStability)
                // All four slots are filled on this path, so filterNotNull keeps four names. The
                // chart gets one x label and one style rank per stability entry. For example,
                // three quarters give xData and yData of length 3 each.
                FengGeChart!!.setData(xData, types.filterNotNull().toTypedArray(), yData)
            }
        }
    }

    private fun bindManagerSection() {


        // If this DTO is null, only the text views below are filled.
        val fundDirectorResult = wenjiResult!!.fundDirectorResultDTO

        tv_manager_status!!.text = wenjiResult!!.fundDirectorResult
        tv_managerDetail!!.text = wenjiResult!!.fundDirectorDescribe

        if (fundDirectorResult != null) {
            // Passing the dtPoint value with the "分" suffix as topHint sends setScoreChart to the
            // three-argument setScores. The call has five scores, none with an icon.
            setScoreChart(
                spiderWeb_manager, circularLayout_manager, true, fundDirectorResult.dtPoint.toString() + "分", Score(fundDirectorResult.scoreExperienceDays, 0, "管理经验"), Score(fundDirectorResult.scoreFundsManageScale, 0, "管理规模"), Score(fundDirectorResult.scoreMaxProfit, 0, "最大盈利"), Score(
                    fundDirectorResult.scoreMaxRetract, 0, "最大回撤"
                ), Score(fundDirectorResult.scoreOrgHoldsRate, 0, "机构占比")
            )
        }
    }

    private fun bindStyleSection() {


        tv_JijinFengge_status!!.text = wenjiResult!!.fundStyleResult
        tv_FundFengGe!!.text = wenjiResult!!.fundStyleDescribe

        val mFundStyle = wenjiResult!!.fundStyleDTO
        // Type "5" plots the three bond index values. Any other non-empty type plots the three
        // equity board values.
        if (mFundStyle != null && !StringUtil.isEmpty(mFundStyle.type)) {
            if ("5" == mFundStyle.type) {
                // All three strings must be non-empty to draw. A value that does not parse still
                // plots as 0 through toFloatOrNull.
                if (!TextUtils.isEmpty(mFundStyle.zzzzValue) && !TextUtils.isEmpty(mFundStyle.zzxyValue) && !TextUtils.isEmpty(mFundStyle.zzgzValue)) {
                    setup(
                        spiderWeb_fengGe, circularLayout_fengGe, circularValueLayout_fengGe, Score(
                            mFundStyle.zzzzValue?.toFloatOrNull() ?: 0f, 0, "中证转债"
                        ), Score(
                            mFundStyle.zzxyValue?.toFloatOrNull() ?: 0f, 0, "中证信用"
                        ), Score(
                            mFundStyle.zzgzValue?.toFloatOrNull() ?: 0f, 0, "中证国债"
                        )
                    )
                }
            } else {
                if (!TextUtils.isEmpty(mFundStyle.cybzValue) && !TextUtils.isEmpty(mFundStyle.zxbzValue) && !TextUtils.isEmpty(mFundStyle.hs300Value)) {
                    setup(
                        spiderWeb_fengGe, circularLayout_fengGe, circularValueLayout_fengGe, Score(
                            mFundStyle.cybzValue?.toFloatOrNull() ?: 0f, 0, "创业板"
                        ), Score(
                            mFundStyle.zxbzValue?.toFloatOrNull() ?: 0f, 0, "中小板"
                        ), Score(
                            mFundStyle.hs300Value?.toFloatOrNull() ?: 0f, 0, "沪深300"
                        )
                    )
                }
            }
        }
    }

    private fun bindAbilitySection() {


        val fundAbilityDTO = wenjiResult!!.fundAbilityDTO
        if (fundAbilityDTO != null) {
            // topHint is null, so setScoreChart uses the two-argument setScores. The two text
            // views below are filled even when fundAbilityDTO is null.
            setScoreChart(
                spiderWeb_touzi, circularLayout_touzi, true, null, Score(fundAbilityDTO.fundSelectAbiliyty, 0, "选股能力"), Score(fundAbilityDTO.getFundRiskControlAbility(), 0, "风控能力"), Score(fundAbilityDTO.getFundSuperRiseAbility(), 0, "超涨能力"), Score(
                    fundAbilityDTO.getFundResilienceAbility(), 0, "抗跌能力"
                ), Score(fundAbilityDTO.getFundOrgPossessRate(), 0, "机构参与度")
            )
        }
        tv_Touzi_status!!.text = wenjiResult!!.fundAbilityResult
        tv_FundTouzi!!.text = wenjiResult!!.fundAbilityDescribe
    }

    private fun bindPerformanceSection() {

        val mFundPerformance = wenjiResult!!.fundPerformanceDTO
        yearPerformance = mFundPerformance?.yearPerformance
        quarterPerformance = mFundPerformance?.quarterPerformance

        // Quarterly view is the default, so index 1 is selected to match the quarterly pies drawn
        // next.
        segment_control!!.setSelectedIndex(1)
        tv_Yeji_status!!.setText(wenjiResult!!.fundPerformanceResult)
        renderPerformancePies(quarterPerformance)
        tv_FundYeji!!.text = wenjiResult!!.fundPerformanceDescribe
    }

    // Only items 0 to 3 reach the four pies, in list order, and any extra items are skipped. With
    // fewer than four items, the remaining pies keep whatever they showed before. A null or empty
    // list changes nothing.
    private fun renderPerformancePies(halfYearPerformance: List<FundPerformanceDTO>?) {
        if (halfYearPerformance != null && !halfYearPerformance.isEmpty()) {
            var i = 0
            val len = halfYearPerformance.size
            while (i < len) {
                val item = halfYearPerformance[i]
                when (i) {
                    // activity!! requires the fragment to be attached when this runs.
                    0 -> onePie!!.setData(activity!!, item.getPerformanceRank(), item.performancePeriod)
                    1 -> twoPie!!.setData(activity!!, item.getPerformanceRank(), item.performancePeriod)
                    2 -> threePie!!.setData(activity!!, item.getPerformanceRank(), item.performancePeriod)
                    3 -> fourPie!!.setData(activity!!, item.getPerformanceRank(), item.performancePeriod)
                }
                i++
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.img_close -> {
                // This puts a new WenjiMainFragment into fragment_content_wenji and adds the
                // change to the back stack, so Back brings this screen back.
                val transaction = fragmentManager!!.beginTransaction()
                transaction.setCustomAnimations(R.anim.alpha_out, R.anim.slide_out_from_bottom)
                transaction.replace(R.id.fragment_content_wenji, WenjiMainFragment())
                transaction.addToBackStack(null)
                transaction.commit()
            }
        }
    }

    // Holds a chart value, an optional drawable resource (0 means none) and a label. The Int
    // constructor converts to Float, so an input of 3 later displays as "3.0".
    class Score(var value: Float, var iconRes: Int, var label: String?) {
        constructor(value: Float) : this(value, 0, null)
        constructor(value: Int, iconRes: Int, label: String?) : this(value.toFloat(), iconRes, label)
    }

    // Collects quarterOfYear from each item in list order, and entries may be null. A null or
    // empty list gives null.
    private fun getXData(list: List<FundStyleStability>?): Array<String?>? {
        var xData: Array<String?>? = null
        if (list != null && list.size > 0) {
            xData = arrayOfNulls(list.size)
            var i = 0
            val len = list.size
            while (i < len) {
                xData[i] = list[i].quarterOfYear
                i++
            }
        }
        return xData
    }

    // Collects getStyleRank from each item in the same order as getXData, so index n of both
    // arrays describes the same quarter. A null or empty list gives null.
    private fun getYData(list: List<FundStyleStability>?): IntArray? {
        var yData: IntArray? = null
        if (list != null && list.size > 0) {
            yData = IntArray(list.size)
            var i = 0
            val len = list.size
            while (i < len) {
                yData[i] = list[i].getStyleRank()
                i++
            }
        }
        return yData
    }

    // Passes 5f and the score values to the spider web, using the topHint overload only when the
    // hint is non-empty. It then clears circularLayout and adds one TextView per score in vararg
    // order.
    private fun setScoreChart(
        spiderWebScoreView: SpiderWebScoreView?, circularLayout: CircularLayout?, isShowNumOfTop: Boolean, topHint: String?, vararg scores: Score
    ) {
        if (StringUtil.isEmpty(topHint)) {
            spiderWebScoreView!!.setScores(5f, assembleScoreArray(*scores))
        } else {
            spiderWebScoreView!!.setScores(5f, assembleScoreArray(*scores), topHint)
        }
        circularLayout!!.removeAllViews()
        for (score in scores.indices) {
            val textView = LayoutInflater.from(activity).inflate(R.layout.layout_score, circularLayout, false) as TextView
            // The default text is the float value, so 4 shows as "4.0".
            textView.text = "" + scores[score].value
            textView.setTextColor(this@WenjiMainOpenFragment.getCompatColor(R.color.color_ffffff))
            if (scores[score].iconRes != 0) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, scores[score].iconRes, 0)
            }
            if (isShowNumOfTop) {
                // When isShowNumOfTop is true, the plain value is replaced by two lines, for
                // example "4.0级\n选股能力".
                val content = scores[score].value.toString() + "级\n" + scores[score].label
                val ssb = SpannableStringBuilder(content)
                // Both spans cover the value and the "级" suffix, up to the line break.
                val spanEnd = content.indexOf('\n')
                ssb.setSpan(ForegroundColorSpan(this@WenjiMainOpenFragment.getCompatColor(R.color.color_cca25d)), 0, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // The true flag makes the size 12 density-independent pixels rather than raw
                // pixels.
                ssb.setSpan(AbsoluteSizeSpan(12, true), 0, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                textView.text = ssb
            }
            circularLayout.addView(textView)
        }
    }

    // Passes 1f and the same values to both the spider web and circularValueLayout. It clears both
    // layouts, then adds labels to circularLayout and values to circularValueLayout in the same
    // order, so the nth label lines up with the nth value.
    private fun setup(
        spiderWebScoreView: SpiderWebScoreView?, circularLayout: CircularLayout?, circularValueLayout: CircularValueLayout?, vararg scores: Score
    ) {
        spiderWebScoreView!!.setScores(1f, assembleScoreArray(*scores))
        circularValueLayout!!.setScores(1f, assembleScoreArray(*scores))
        // Clearing first keeps a second bind from adding duplicate views.
        circularLayout!!.removeAllViews()
        circularValueLayout.removeAllViews()
        for (score in scores.indices) {
            val textView = layoutInflater.inflate(R.layout.layout_score, circularLayout, false) as TextView
            textView.text = scores[score].label
            textView.setTextColor(this@WenjiMainOpenFragment.getCompatColor(R.color.color_ffffff))
            if (scores[score].iconRes != 0) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, scores[score].iconRes, 0)
            }
            circularLayout.addView(textView)
        }
        for (score in scores.indices) {
            val textView = layoutInflater.inflate(R.layout.layout_score, circularLayout, false) as TextView
            textView.text = scores[score].value.toString()
            textView.setTextColor(this@WenjiMainOpenFragment.getCompatColor(R.color.color_ffffff))
            if (scores[score].iconRes != 0) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, scores[score].iconRes, 0)
            }
            circularValueLayout.addView(textView)
        }
    }

    override fun onDestroyView() {
        // Disposing stops the callbacks from running against this view after it is destroyed, and
        // clearing the field drops the reference.
        wenjiDisposable?.dispose()
        wenjiDisposable = null
        super.onDestroyView()
    }

    // Copies each score's value in vararg order. An empty vararg gives an empty array.
    private fun assembleScoreArray(vararg scores: Score): FloatArray {
        val array = FloatArray(scores.size)
        var i = 0
        val len = scores.size
        while (i < len) {
            array[i] = scores[i].value
            i++
        }
        return array
    }
}

/*
 * Fills the header of a fund detail page from a FundDetailInfo: name, code, latest net value, a
 * profit figure, risk level, tags, a five-axis ability chart, a three-axis style chart and a
 * five-segment stability bar. setData stores the info, hands the base info to a child chart
 * fragment and redraws. initView wires clicks, collects the five bar segments, installs the child
 * fragment and replays any stored info, because updateData quits while the views are not yet
 * bound. Clicks do nothing until info has been set.
 */
package cn.ellevel.user.module.fragment

import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import cn.ellevel.user.R
import cn.ellevel.user.activity.FundsNetValueHistoryActivity
import cn.ellevel.user.common.BaseFragment
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.entity.FundDetailInfo
import cn.ellevel.user.entity.Score
import cn.ellevel.user.extend.getCompatColor
import cn.ellevel.user.extend.getCompatDrawable
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.module.fragment.dialog.FundsAdvantageTipsFragment
import cn.ellevel.user.widget.SpiderChart.CircularLayout
import cn.ellevel.user.widget.SpiderChart.CircularValueLayout
import cn.ellevel.user.widget.SpiderChart.SpiderWebScoreView
import cn.ellevel.user.widget.tagflowlayout.FlowLayout
import cn.ellevel.user.widget.tagflowlayout.TagAdapter
import cn.ellevel.user.widget.tagflowlayout.TagFlowLayout
import kotlinx.android.synthetic.main.layout_mutualfundsdetail_top.*
import java.math.BigDecimal

class FundDetailHeadMutualFragment : BaseFragment(), View.OnClickListener {

    /**
     * Created once and reused; installed into the container in initView, and given the base info
     * on every setData.
     */
    private val fundsSplineTableFragment by lazy { FundsSplineTableFragment() }

    /**
     * Last info passed to setData: replayed by initView, read by onClick for the fund code and
     * type, and read by addTextMethod for the minimum amount.
     */
    private var fundDetailInfo: FundDetailInfo? = null
    /**
     * Stability bar segments, added in initView in order v_one to v_five, so index 0 is the
     * leftmost and index 4 the rightmost.
     */
    private val scoreLevelView by lazy {
        ArrayList<View>()
    }
    /**
     * Backing list for the tag adapter, cleared and refilled on each addTextMethod call.
     */
    private val showTagList by lazy {
        ArrayList<String>()
    }


    override fun layout() = R.layout.layout_mutualfundsdetail_top

    /**
     * Runs in three independent sections (base info, abilities, style and stability), each hiding
     * its own views when its data is missing.
     */
    private fun updateData(info: FundDetailInfo) {
        // Synthetic views are null before the view exists; returning here is harmless because
        // initView calls this again with the stored info.
        if (tv_fund_name == null) return
        val fundDetailDTO = info?.fundDetailBaseInfoDTO

        fundDetailDTO?.let {
            tv_fund_name.text = it.fundNameAbbr
            tv_fund_code.text = "(${it.fundCode ?: ""}) ${it.fundTypeName ?: ""}"
            tv_netWorth_title.text = "最新净值 ${it.navDate ?: ""}"
            tv_netWorth_date.text = it.nav
            // The percent sign is shown only when there is a profit value.
            percent.visibility = if (StringUtil.isEmpty(it.profitValue)) View.GONE else View.VISIBLE
            oneYearIncreaseTitle.text = it.profitName
            oneYearIncrease.text = it.getProfitValue()
            if (!StringUtil.isEmpty(it.profitValue)) {
                // compareTo ignores scale, so "0.00" counts as zero and turns grey, while any
                // non-zero value, negative included, turns gold.
                if (BigDecimal(it.profitValue).compareTo(BigDecimal.ZERO) == 0) {
                    oneYearIncrease.setTextColor(getCompatColor(R.color.color_999999))
                    percent.setTextColor(getCompatColor(R.color.color_999999))
                }
                else {
                    oneYearIncrease.setTextColor(getCompatColor(R.color.color_cca25d))
                    percent.setTextColor(getCompatColor(R.color.color_cca25d))
                }
            }


            tv_risk.text = Utils.getRiskLevelName(it.fundRiskLevel)

            addTextMethod(it.tagList)

        }


        val fundAbilityDTO = info.fundAbilityDTO

        // If any one of the five ability values is null or empty, the whole ability section, its
        // title and the advantage layout are hidden.
        if (fundAbilityDTO?.fundSelectAbility.isNullOrEmpty()
                || fundAbilityDTO?.fundRiskControlAbility.isNullOrEmpty()
                || fundAbilityDTO?.fundOrgPossessRate.isNullOrEmpty()
                || fundAbilityDTO?.fundSuperRiseAbility.isNullOrEmpty()
                || fundAbilityDTO?.fundResilienceAbility.isNullOrEmpty()) {
            layoutFiveTitle.visibility = View.GONE
            laySpiderWebFive.visibility = View.GONE
            layoutYoushi.visibility = View.GONE
        } else {
            val spiderWebScoreView2 = spiderWeb_mainActivity_2
            val circularLayout2 = layout_mainActivity_circular2
            // Unparseable values become 0; passing true makes each label end in a gold level
            // number, and the labels appear in the order listed here.
            setupSpiderWebSingle(

                    spiderWebScoreView2,
                    circularLayout2,
                    true,
                    Score(fundAbilityDTO?.fundSelectAbility?.toFloatOrNull()
                            ?: 0f, 0, "选股能力"),
                    Score(fundAbilityDTO?.fundRiskControlAbility?.toFloatOrNull()
                            ?: 0f, 0, "风控能力"),
                    Score(fundAbilityDTO?.fundSuperRiseAbility?.toFloatOrNull()
                            ?: 0f, 0, "超涨能力"),
                    Score(fundAbilityDTO?.fundResilienceAbility?.toFloatOrNull()
                            ?: 0f, 0, "抗跌能力"),
                    Score(fundAbilityDTO?.fundOrgPossessRate?.toFloatOrNull()
                            ?: 0f, 0, "机构参与度"))
        }


        val fundStyleDTO = info.fundStyleDTO


        // No style data or no type hides the style title, chart and stability bar together.
        if (fundStyleDTO == null || StringUtil.isEmpty(fundStyleDTO?.type)) {
            layoutThreeTitle.visibility = View.GONE
            laySpiderWebThree.visibility = View.GONE
            layStyleScore.visibility = View.GONE
        } else {
            // Type "5" charts three bond index values; every other type charts three equity board
            // values, and in both cases a single missing value hides the section.
            if(fundStyleDTO?.type=="5"){
                if (fundStyleDTO?.zzzzValue.isNullOrEmpty() || fundStyleDTO?.zzxyValue.isNullOrEmpty() ||
                        fundStyleDTO?.zzgzValue.isNullOrEmpty()
                ) {
                    layoutThreeTitle.visibility = View.GONE
                    laySpiderWebThree.visibility = View.GONE
                    layStyleScore.visibility = View.GONE
                } else {


                    val spiderWebScoreView = spiderWeb_mainActivity_1
                    val circularLayout = layout_mainActivity_circular1
                    val circularViewLayout = layout_mainActivity_circular11
                    setupSpiderWeb(spiderWebScoreView, circularLayout, circularViewLayout,
                            Score(fundStyleDTO?.zzzzValue?.toFloatOrNull() ?: 0f, 0, "中证转债"),
                            Score(fundStyleDTO?.zzxyValue?.toFloatOrNull() ?: 0f, 0, "中证信用"),
                            Score(fundStyleDTO?.zzgzValue?.toFloatOrNull() ?: 0f, 0, "中证国债"))
                }

            }else{
                if (fundStyleDTO?.cybzValue.isNullOrEmpty() || fundStyleDTO?.zxbzValue.isNullOrEmpty() ||
                        fundStyleDTO?.hs300Value.isNullOrEmpty()
                ) {
                    layoutThreeTitle.visibility = View.GONE
                    laySpiderWebThree.visibility = View.GONE
                    layStyleScore.visibility = View.GONE
                } else {


                    val spiderWebScoreView = spiderWeb_mainActivity_1
                    val circularLayout = layout_mainActivity_circular1
                    val circularViewLayout = layout_mainActivity_circular11
                    setupSpiderWeb(spiderWebScoreView, circularLayout, circularViewLayout,
                            Score(fundStyleDTO?.cybzValue?.toFloatOrNull() ?: 0f, 0, "创业板"),
                            Score(fundStyleDTO?.zxbzValue?.toFloatOrNull() ?: 0f, 0, "中小板"),
                            Score(fundStyleDTO?.hs300Value?.toFloatOrNull() ?: 0f, 0, "沪深300"))
                }
            }
        }
        // let runs even when fundStyleDTO is null, with it null, which falls into the else branch
        // and hides the bar.
        fundStyleDTO?.stableLevel.let {
            // Elvis binds tighter than >, so this reads (parsed value or 0) > 0; empty,
            // non-numeric, zero or negative levels hide the bar.
            if (!TextUtils.isEmpty(it) && it?.toIntOrNull() ?: 0 > 0) {
                tv_styleScore.text = "${it}分"
                // Fill one level bar per point; the outer bars use rounded backgrounds
                for (i in 0 until (it?.toIntOrNull() ?: 0)) {
                    if (i === 0) {
                        scoreLevelView[i].background = getCompatDrawable(R.drawable.bg_gold_left_corner)
                    } else if (i === 4) {
                        scoreLevelView[i].background = getCompatDrawable(R.drawable.bg_gold_right_corner)
                    } else {
                        scoreLevelView[i].setBackgroundColor(getCompatColor(R.color.color_p56_cca25d))
                    }
                }

            } else {
                layStyleScore.visibility = View.GONE
            }
        }

    }

    /**
     * The field is set before updateData so that addTextMethod reads the new info; if the view is
     * not ready yet, initView applies it later.
     */
    fun setData(fundDetailInfo: FundDetailInfo) {
        this.fundDetailInfo = fundDetailInfo
        fundsSplineTableFragment.updateFundInfo(fundDetailInfo.fundDetailBaseInfoDTO)
        updateData(fundDetailInfo)
    }

    override fun initView() {
        setStatusBarLight(false)
        laytopCenter.setOnClickListener(this)
        img_help.setOnClickListener(this)
        // Clearing first keeps the list at five entries when the view is created again.
        scoreLevelView.clear()
        scoreLevelView.add(v_one)
        scoreLevelView.add(v_two)
        scoreLevelView.add(v_three)
        scoreLevelView.add(v_four)
        scoreLevelView.add(v_five)

        // replace rather than add keeps one chart fragment in the container across view
        // recreations.
        childFragmentManager.beginTransaction().apply {
            replace(R.id.fragment_content_splinetable, fundsSplineTableFragment)
            commit()
        }

        // Applies data that arrived through setData before the view was bound.
        fundDetailInfo?.let { updateData(it) }
    }

    /**
     * The help icon opens the tips dialog; the centre area opens the net value history screen for
     * this fund.
     */
    override fun onClick(v: View) {
        if (fundDetailInfo == null) return
        if (v == img_help) {
            val dialog = FundsAdvantageTipsFragment.newInstance()
            dialog.show(fragmentManager!!, null)
        }
        else if (v == laytopCenter) {
            //历史净值
            if (fundDetailInfo == null) return
            val intent = Intent(activity, FundsNetValueHistoryActivity::class.java)
            // The history screen receives the fund code and type under the keys "FundCode" and
            // "FundType".
            intent.putExtra("FundCode", fundDetailInfo?.fundDetailBaseInfoDTO?.fundCode)
            intent.putExtra("FundType", fundDetailInfo?.fundDetailBaseInfoDTO?.fundType)
            startActivity(intent)
        }
    }

    /**
     * 添加标签
     */
    private fun addTextMethod(list: MutableList<String>?) {
        showTagList.clear()
        if (!list.isNullOrEmpty()) {
            id_flowlayout.visibility = View.VISIBLE
            tv_startMoney.visibility = View.GONE

            if (list.size > 3) {
                // 0..2 is inclusive, so a list of five tags shows tags 0, 1 and 2.
                for (i in 0..2) {
                    showTagList.add(list[i])
                }
            } else {
                showTagList.addAll(list)
            }

            id_flowlayout.adapter = object : TagAdapter<String>(showTagList) {
                override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                    // Each tag view is inflated fresh for its position, with the tag text set into
                    // its fund_tag view.
                    val textView = LayoutInflater.from(activity).inflate(R.layout.layout_tagfund, null)
                    textView.findViewById<TextView>(R.id.fund_tag).text = t
                    return textView
                }
            }
        } else {
            id_flowlayout.visibility = View.GONE
            tv_startMoney.visibility = View.VISIBLE
            // Falls back to "--" when there is no base info or no minimum amount.
            tv_startMoney.text = "${fundDetailInfo?.fundDetailBaseInfoDTO?.minThrandAllot ?: "--"}元起投"
        }
    }


    /**
     * Scales both the chart and the value ring to a maximum of 1, puts one label per score in
     * iconLayout and one white value per score in valueLayout, in the same order.
     */
    private fun setupSpiderWeb(spiderView: SpiderWebScoreView, iconLayout: CircularLayout, valueLayout: CircularValueLayout,
                               vararg scores: Score) {
        spiderView.setScores(1f, assembleScoreArray(scores))
        valueLayout.setScores(1f, assembleScoreArray(scores))

        // Clearing both layouts first keeps repeated updateData calls from stacking duplicate
        // labels.
        iconLayout.removeAllViews()
        valueLayout.removeAllViews()

        var view: TextView
        for (score in scores) {
            // The parent is passed only for layout params; the view is attached by the addView
            // call below.
            view = LayoutInflater.from(activity).inflate(R.layout.layout_score, iconLayout, false) as TextView
            view.text = score.scoreName
            if (score.iconId != 0) {
                view.setCompoundDrawablesWithIntrinsicBounds(0, 0, score.iconId, 0)
            }
            iconLayout.addView(view)
        }

        var valueTextView: TextView

        for (score in scores) {
            valueTextView = LayoutInflater.from(activity).inflate(R.layout.layout_score, iconLayout, false) as TextView
            // The float is wrapped in a BigDecimal and formatted through Utils.parseMoney2 before
            // display.
            valueTextView.text = Utils.parseMoney2(BigDecimal(score.score.toDouble())).toString()
            valueTextView.setTextColor(getCompatColor(R.color.color_ffffff))
            if (score.iconId != 0) {
                valueTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, score.iconId, 0)
            }
            valueLayout.addView(valueTextView)
        }
    }

    /**
     * Same chart set up on a scale of 5, with a single ring of labels.
     */
    private fun setupSpiderWebSingle(spiderView: SpiderWebScoreView, iconLayout: CircularLayout, showValue: Boolean,
                                     vararg scores: Score) {
        spiderView.setScores(5f, assembleScoreArray(scores))

        iconLayout.removeAllViews()

        var valueTextView: TextView

        for (score in scores) {
            valueTextView = LayoutInflater.from(activity).inflate(R.layout.layout_score, iconLayout, false) as TextView
            // Raw score text, replaced below when showValue is true.
            valueTextView.text = "${score.score}"
            if (score.iconId != 0) {
                valueTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, score.iconId, 0)
            }
            if (showValue) {
                // Example: the name "选股能力" (4 characters) with score 3.7 gives "选股能力3级"; toInt
                // truncates to 3, and the span colours characters 4 to 6, which is the level part.
                val text = score.scoreName + "${score.score.toInt()}级"
                val spannableStringBuilder = SpannableStringBuilder(text)
                spannableStringBuilder.setSpan(ForegroundColorSpan(getCompatColor(R.color.color_cca25d)),
                        score.scoreName?.length ?: 0,
                        text.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                valueTextView.text = spannableStringBuilder
            }
            iconLayout.addView(valueTextView)
        }
    }

    /**
     * Copies the score values into a FloatArray in the order they were passed, giving one chart
     * value per axis.
     */
    private fun assembleScoreArray(scores: Array<out Score>): FloatArray {
        val array = FloatArray(scores.size)
        for (i in scores.indices)
            array[i] = scores[i].score
        return array
    }
}

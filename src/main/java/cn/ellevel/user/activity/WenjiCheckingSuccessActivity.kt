/*
 * Shows the check result for one fund: the FundItem passed in the intent gives the fund code,
 * FundApi.fetchWenjiResult loads a WenjiResult, and setData then fills each section of the screen
 * from it. initView wires the click and segment listeners and starts the fetch, so checkingFund
 * must already hold a fund when it runs. The yearly and quarterly performance lists are cached
 * from the result so the segment control can redraw the four small pies without fetching again.
 * Two setup overloads draw the radar charts and rebuild the label views that sit around them.
 */
package cn.ellevel.user.activity

import android.content.Intent
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import cn.ellevel.user.R
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.entity.FundItem
import cn.ellevel.user.entity.FundPerformance
import cn.ellevel.user.entity.FundPerformanceDTO
import cn.ellevel.user.entity.FundStyleStability
import cn.ellevel.user.entity.WenjiResult
import cn.ellevel.user.extend.getCompatColor
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.widget.SegmentControl
import cn.ellevel.user.widget.SpiderChart.CircularLayout
import cn.ellevel.user.widget.SpiderChart.CircularValueLayout
import cn.ellevel.user.widget.SpiderChart.SpiderWebScoreView
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_wenji_checking_success.*

class WenjiCheckingSuccessActivity : BaseActivity(), View.OnClickListener {
    // One radar-chart axis: the value, a drawable resource shown at the end of the text (0 means
    // none), and the axis label; the secondary constructor gives no icon and no label.
    class Score(var score: Float, var iconRes: Int, var label: String?) {
        constructor(score: Float) : this(score, 0, null)
    }
    companion object{
        /**
         * Intent extra key for the Serializable FundItem that initIntentData reads.
         */
        const val CHECKING_FUND_KEY = "CheckingFund"
    }

    private var checkingFund:FundItem? =null
    private var wenjiResult:WenjiResult? =null
    // Both lists stay null until the result is loaded; until then changeWenjiPieData ignores
    // segment clicks because it skips null lists.
    private var yearPerformance:List<FundPerformanceDTO>? =null
    private var quarterPerformance:List<FundPerformanceDTO>? =null

    override fun layout(): Int {
        return R.layout.activity_wenji_checking_success
    }

    // Back and "change" both reopen the check page and finish this one; the change button does
    // this only while loadingView is GONE.
    override fun onClick(v:View ) {
        when(v.id){
            R.id.iv_back -> {
                PageRouter.toWenji(this)
                finish()
            }

            R.id.tv_change -> {
                if(loadingView.visibility == View.GONE){
                    PageRouter.toWenji(this)
                    finish()
                }
            }

            R.id.tv_checkDetail, R.id.tv_fundDetail->{
                checkingFund?.let {
                    // A missing fund code is passed on as an empty string.
                    val fundCode = it.fundCode?:""
                    PageRouter.toFundDetail(this,fundCode, it.fundType)
                }
            }
        }
    }

    override fun initView() {
        setStatusBarLightMode(false)
        iv_back.setOnClickListener(this)
        im_share.setOnClickListener(this)
        tv_change.setOnClickListener(this)
        tv_fundDetail.setOnClickListener(this)
        tv_checkDetail.setOnClickListener(this)

        segment_control.setOnSegmentControlClickListener(object :SegmentControl.OnSegmentControlClickListener{
            override fun onSegmentControlClick(index: Int) {
                // Index 0 shows yearly data and index 1 quarterly; any other index does nothing.
                if(index==0){
                    changeWenjiPieData(yearPerformance)
                }else if(index ==1){
                    changeWenjiPieData(quarterPerformance)
                }
            }
        })

        getWnejiResultDetail()
    }

    override fun initIntentData(intent: Intent?) {
        // The nullable cast yields null when the extra is absent, but an extra of another type
        // would throw ClassCastException.
        checkingFund = intent?.getSerializableExtra(CHECKING_FUND_KEY) as FundItem?
    }

    private fun setData(){
        // Nothing is drawn while no result has arrived; setWenjiPieData must run before segment
        // clicks can show data, because it fills the cached lists.
        if(wenjiResult!=null){
            setTotlePieData()
            setBaseData()
            setWenjiPieData()
            setTouziData()
            setFundStyleData()
            setFengGeWenDingDuData()
            setFundManagerData()
        }
    }

    private fun setBaseData(){
        // If the base info is null, every text view here keeps its previous text.
        wenjiResult!!.fundDetailBaseInfoDTO?.let {
            tv_funds_name.text = it.fundNameAbbr
            tv_fundName.text = it.fundNameAbbr
            fund_code.text = "("+ it.fundCode+")"
            tv_fundManager.text = it.fundManagerName
            tv_fundKind.text = it.fundTypeName
            tv_createTime.text = it.establishmentDate
            tv_newSize.text = it.fundNewestSizeWithData
            tv_totleComeBack.text = it.profitValueSinceEstablish
            tv_thisYearComeBack.text = it.profitValueThisYear
        }
    }

    private fun getWnejiResultDetail() {
        val fundCode = checkingFund!!.fundCode?:""
        // doOnSubscribe shows the loading view and doFinally hides it after either success or
        // error; an error with a null message shows no toast, and a null Observable from
        // fetchWenjiResult means nothing happens.
        FundApi.fetchWenjiResult(fundCode)
            ?.doOnSubscribe { loadingView?.showLoading() }
            ?.doFinally { loadingView?.hideLoading()}
            ?.subscribe(Consumer {
                wenjiResult = it
                setData()
            }, Consumer { throwable ->
                throwable.message?.let {
                    msg ->
                    ToastUtil.showToast(this,msg)
                }
            })
    }

    private fun setTotlePieData(){
        wenjiResult!!.let {
            val tags = arrayOf(it.fundPerformanceResult,it.fundAbilityResult, it.fundStyleResult, it.fundStabilityResult,it.fundDirectorResult)
            val values = floatArrayOf(it.getFundPerformancePercent(), it.getFundAbilityPercent(), it.getFundStylePercent(), it.getFundStabilityPercent(),it.fundDirctorPercent)
            // Null tags are dropped while all five values are kept, so the pie can get fewer tags
            // than values.
            wenjiTotlePieView.setData(values, tags.filterNotNull().toList().toTypedArray())
        }
    }

    private fun setWenjiPieData(){
        wenjiResult!!.let {
            var dto :FundPerformance?= it.fundPerformanceDTO
            yearPerformance = dto?.yearPerformance
            quarterPerformance = dto?.quarterPerformance
            // Selects the quarterly segment and draws quarterly data directly, so the first view
            // matches the selected segment.
            segment_control.setSelectedIndex(1)
            tv_Yeji_status.text = it.fundPerformanceResult
            changeWenjiPieData(quarterPerformance)
            tv_FundYeji.text = it.fundPerformanceDescribe
        }
    }

    // Only the first four entries are drawn, one per pie; a shorter list leaves the remaining pies
    // showing whatever they held before, and a null list changes nothing.
    private fun changeWenjiPieData(selectList: List<FundPerformanceDTO>?){
        selectList?.let {
            val size =  it.size
            for(i in 0 until size){
                val da = it.get(i)
                when(i){
                    0->onePie.setData(this,da.getPerformanceRank(),da.performancePeriod)
                    1->twoPie.setData(this,da.getPerformanceRank(),da.performancePeriod)
                    2->threePie.setData(this,da.getPerformanceRank(),da.performancePeriod)
                    3->fourPie.setData(this,da.getPerformanceRank(),da.performancePeriod)
                }
            }
        }

    }

    private fun setTouziData(){
        wenjiResult!!.let {
            tv_Touzi_status.text = it.fundAbilityResult
            tv_FundTouzi.text = it.fundAbilityDescribe

            // A null result is not equal to "暂无", so it goes to the chart branch; the chart is
            // drawn only when fundAbilityDTO is non-null.
            if(it.fundAbilityResult.equals("暂无")){
                frameLayout_touzi.visibility = View.GONE
                tv_touzi_null.visibility = View.VISIBLE
            }else{
                frameLayout_touzi.visibility = View.VISIBLE
                tv_touzi_null.visibility = View.GONE
                val dto = it.fundAbilityDTO
                dto?.let {
                    setup(spiderWeb_touzi ,
                        circularLayout_touzi, true, null,
                        Score(it.fundSelectAbiliyty, 0, "选股能力"),
                        Score(it.getFundRiskControlAbility(), 0, "风控能力"),
                        Score(it.getFundSuperRiseAbility(), 0, "超涨能力"),
                        Score(it.getFundResilienceAbility(), 0, "抗跌能力"),
                        Score(it.getFundOrgPossessRate(), 0, "机构参与度")
                    )
                }
            }

        }
    }

    // Scale maximum is 5. An empty or null centerStr calls the two-argument setScores, so no
    // center text is drawn. With isAbility each label reads score, "级", newline, label; for score
    // 3f the text is "3.0级\n" plus the label, spanEnd is 4, and the colour and 12dp size apply
    // only to "3.0级". Without isAbility the view shows just "3.0".
    private fun setup(spiderWebScoreView : SpiderWebScoreView,
                      circularLayout : CircularLayout,
                      isAbility :Boolean,
                      centerStr:String?,
                      vararg scores: Score
    ){
        if(StringUtil.isEmpty(centerStr)){
            spiderWebScoreView.setScores(5f, assembleScoreArray(*scores))
        }else{
            spiderWebScoreView.setScores(5f, assembleScoreArray(*scores),centerStr)
        }
        // Views are cleared first so that calling setup again replaces the labels instead of
        // adding a second set.
        circularLayout.removeAllViews()
        scores.forEach {
            // attachToRoot is false, so the parent only supplies layout params; addView below does
            // the attaching.
            val scoreTv = layoutInflater.inflate(R.layout.layout_score, circularLayout, false) as TextView
            scoreTv.text = ""+(it.score)
            scoreTv.setTextColor(getCompatColor(R.color.color_ffffff))
            if (it.iconRes != 0) {
                scoreTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, it.iconRes, 0)
            }
            if (isAbility){
                val str = (it.score).toString() + "级\n" + it.label
                val spannableStrBuilder = SpannableStringBuilder(str)

                // Both spans cover the score and the "级" suffix, up to the line break.
                val spanEnd = str.indexOf('\n')
                spannableStrBuilder.setSpan(
                    ForegroundColorSpan(getCompatColor(R.color.color_cca25d)),
                    0, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableStrBuilder.setSpan(
                    AbsoluteSizeSpan(12, true),
                    0, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                scoreTv.text = spannableStrBuilder
            }
            circularLayout.addView(scoreTv)
        }

    }

    // Scale maximum is 1. Labels go into circularLayout and values into circularValueLayout, one
    // view per score in the same order, so the two rings line up axis for axis.
    private fun setup(spiderWebScoreView : SpiderWebScoreView,
                      circularLayout : CircularLayout,
                      circularValueLayout : CircularValueLayout,
                      vararg scores: Score) {
        spiderWebScoreView.setScores(1f, assembleScoreArray(*scores))
        circularValueLayout.setScores(1f, assembleScoreArray(*scores))
        circularLayout.removeAllViews()
        circularValueLayout.removeAllViews()
        scores.forEach {
            val scoreTv = layoutInflater.inflate(R.layout.layout_score, circularLayout, false) as TextView
            scoreTv.text = it.label
            scoreTv.setTextColor(getCompatColor(R.color.color_ffffff))
            if (it.iconRes != 0) {
                scoreTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, it.iconRes, 0)
            }
            circularLayout.addView(scoreTv)
        }
        scores.forEach {
            val scoreTv = layoutInflater.inflate(R.layout.layout_score, circularLayout, false) as TextView
            scoreTv.text = (it.score).toString()
            scoreTv.setTextColor(getCompatColor(R.color.color_ffffff))
            if (it.iconRes != 0) {
                scoreTv.setCompoundDrawablesWithIntrinsicBounds(0, 0,  it.iconRes, 0)
            }
            circularValueLayout.addView( scoreTv)
        }
    }
    // Copies the scores in order, so chart axis i matches the i-th Score passed in.
    private fun assembleScoreArray(vararg scores: Score): FloatArray {
        val scoreArray = FloatArray(scores.size)
        scores.forEachIndexed{ index,score -> scoreArray[index] = score.score }
        return scoreArray
    }

    private fun setFundStyleData(){
        wenjiResult!!.let {
            tv_JijinFengge_status.text = it.fundStyleResult
            tv_FundFengGe.text = it.fundStyleDescribe
            val dto  = it.fundStyleDTO
            // Null fundStyleResult goes to the chart branch, as in setTouziData.
            if(it.fundStyleResult.equals("暂无")){
                frameLayout_fengGe.visibility = View.GONE
                tv_fengge_null.visibility = View.VISIBLE
            }else{
                frameLayout_fengGe.visibility = View.VISIBLE
                tv_fengge_null.visibility = View.GONE

                // Type "5" uses the three bond-index values and any other type the three
                // stock-board values; if any of the three is empty the radar chart is left
                // unchanged. A value that does not parse as a float is drawn as 0.
                if(dto!=null&&!StringUtil.isEmpty(dto.type)){
                    if(dto.type == "5"){
                        //债基
                        tv_FenggeDetail.text = "偏债型基金包含：可转债风格、利率债风格、信用债风格，以季度为周期，通过对基金过往业绩进行分析得出。"
                        if (!TextUtils.isEmpty(dto.zzzzValue)&&!TextUtils.isEmpty(dto.zzxyValue)&&
                            !TextUtils.isEmpty(dto.zzgzValue)
                        ){
                            setup(spiderWeb_fengGe, circularLayout_fengGe, circularValueLayout_fengGe,
                                Score(dto.zzzzValue?.toFloatOrNull()?:0f,0, "中证转债"),
                                Score(dto.zzxyValue?.toFloatOrNull()?:0f,0, "中证信用"),
                                Score(dto.zzgzValue?.toFloatOrNull()?:0f,0, "中证国债")
                            )

                        }
                    }else{
                        //股基
                        if(!TextUtils.isEmpty(dto.cybzValue)&&!TextUtils.isEmpty(dto.zxbzValue)&&
                            !TextUtils.isEmpty(dto.hs300Value)){
                            setup(spiderWeb_fengGe, circularLayout_fengGe, circularValueLayout_fengGe,
                                Score(dto.cybzValue?.toFloatOrNull()?:0f,0, "创业板"),
                                Score(dto.zxbzValue?.toFloatOrNull()?:0f,0, "中小板"),
                                Score(dto.hs300Value?.toFloatOrNull()?:0f,0, "沪深300")
                            )
                        }

                    }
                }


            }
        }
    }

    private  fun setFengGeWenDingDuData(){
        wenjiResult!!.let {
            var list = it.fundStyleStabilityDTO
            tv_FenggeWendingDu_status.text = it.fundStabilityResult
            tv_FengGeDetail.text = it.fundStabilityDescribe
            // All four slots are filled whenever fundType is non-empty, so filterNotNull passes
            // four names whose first is an empty string; type "5" picks the bond-style names.
            val names:Array<String?> = arrayOfNulls(4)
            val fundType = it.fundDetailBaseInfoDTO?.fundType
            if( !StringUtil.isEmpty(fundType)){
                names[0] = ""
                if("5"== fundType){
                    names[1] = "信用债风格"
                    names[2] = "利率债风格"
                    names[3] = "可转债风格"
                }else{
                    names[1] = "平衡风格"
                    names[2] = "价值风格"
                    names[3] = "成长风格"
                }
                list?.let {
                    if(!list.isNullOrEmpty()){
                        // Null quarterOfYear values become empty labels, so the x labels and
                        // getYData keep one entry per item. The chart is set only when fundType is
                        // non-empty; otherwise it keeps whatever it showed before.
                        FengGeChart.setData(getXData(it)?.map { q -> q ?: "" }?.toTypedArray(), names.filterNotNull().toTypedArray(), getYData(it))
                    }
                }
            }
        }
    }

    // Returns null for a null or empty list; entries can be null when quarterOfYear is missing.
    private fun getXData(fundStyleStabilityDTO: List<FundStyleStability>?): Array<String?>? {
        if(fundStyleStabilityDTO==null||fundStyleStabilityDTO.isEmpty()) return null
        val  xvalues:Array<String?>  = arrayOfNulls(fundStyleStabilityDTO.size)
        for(i in 0 until fundStyleStabilityDTO.size){
            xvalues[i] = fundStyleStabilityDTO[i].quarterOfYear
        }
        return xvalues
    }

    // One rank per item from getStyleRank, in the same order as getXData's labels, so the chart
    // pairs them by index.
    private fun getYData(fundStyleStabilityDTO: List<FundStyleStability>?): IntArray? {
        if(fundStyleStabilityDTO==null||fundStyleStabilityDTO.isEmpty()) return null
        val  ranks =IntArray(fundStyleStabilityDTO.size)
        for(i in 0 until fundStyleStabilityDTO.size){
            ranks[i] = fundStyleStabilityDTO[i].getStyleRank()
        }
        return ranks
    }

    private fun setFundManagerData(){
        wenjiResult!!.let {
            val dto  = it.fundDirectorResultDTO
            tv_manager_status.text = it.fundDirectorResult
            tv_managerDetail.text = it.fundDirectorDescribe

            // Null fundDirectorResult takes the chart branch, as in setTouziData.
            if(it.fundDirectorResult.equals("暂无")){
                frameLayout_manager.visibility = View.GONE
                tv_manager_null.visibility = View.VISIBLE
            }else{
                frameLayout_manager.visibility = View.VISIBLE
                tv_manager_null.visibility = View.GONE
                dto?.let {
                    // An empty dtPoint gives "" so setup draws no center text; otherwise the
                    // center reads the point plus "分", for example "85分". Each integer score is
                    // converted to Float for the 5-level scale.
                    setup(spiderWeb_manager,
                        circularLayout_manager,true,  if(StringUtil.isEmpty(dto.dtPoint)) "" else dto.dtPoint+"分",
                        Score(it.scoreExperienceDays.toFloat(), 0, "管理经验"),
                        Score(it.scoreFundsManageScale.toFloat(), 0, "管理规模"),
                        Score(it.scoreMaxProfit.toFloat(), 0, "最大盈利"),
                        Score(it.scoreMaxRetract.toFloat(), 0, "最大回撤"),
                        Score(it.scoreOrgHoldsRate.toFloat(), 0, "机构占比")
                    )
                }
            }
        }
    }
}

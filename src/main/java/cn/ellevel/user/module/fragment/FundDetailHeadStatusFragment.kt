/*
 * Fills the fund detail header with subscription dates, a countdown to the subscription end, up to
 * three tags or a minimum-investment line, and basic fund fields. updateData stores the DTO and
 * then calls setData. setData returns early while the fragment has no view, and initView later
 * replays the stored DTO, so data can arrive before or after the view exists. addTextMethod reuses
 * one lazily created list, cleared on each call, as the backing data for a TagFlowLayout adapter.
 * Its fallback text reads the stored field rather than the argument; the two match because the
 * field is always set before binding.
 */
package cn.ellevel.user.module.fragment

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import cn.ellevel.user.R
import cn.ellevel.user.common.BaseFragment
import cn.ellevel.user.common.util.AmountFormatter
import cn.ellevel.user.common.util.DateConfig
import cn.ellevel.user.common.util.DateParser
import cn.ellevel.user.entity.FundDetailBaseInfoDTO
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.widget.filpcountdown.MyClockView
import cn.ellevel.user.widget.tagflowlayout.FlowLayout
import cn.ellevel.user.widget.tagflowlayout.TagAdapter
import cn.ellevel.user.widget.tagflowlayout.TagFlowLayout

/**
 * 基金详情头部：认购状态、倒计时与标签
 */
class FundDetailHeadStatusFragment : BaseFragment(), View.OnClickListener {
    /**
     * Last DTO given to updateData. It stays null until then, and while it is null onClick returns
     * early.
     */
    private var fundDetailBaseInfoDTO: FundDetailBaseInfoDTO? = null

    private fun setData(fundDetailBaseInfo: FundDetailBaseInfoDTO) {
        // Skips all binding until the view exists and its layout holds tv_fund_name. updateData
        // has already stored the DTO, so initView fills the header later.
        if (view == null || requireView().findViewById<TextView?>(
                R.id.tv_fund_name
            ) == null
        ) {
            return
        }

        // 计算认购起始时间
        val startTime = DateParser.parseMillis(fundDetailBaseInfo.subscribeStartDate, DateConfig.dateFormats.getParseFormat())
        val endTime = DateParser.parseMillis(fundDetailBaseInfo.subscribeEndDate, DateConfig.dateFormats.getParseFormat())

        // The countdown length is the time left until the subscription end. With the end two hours
        // away it is 7,200,000 ms, and once the end has passed the value is negative.
        requireView().findViewById<MyClockView>(R.id.clockView).downCountTime = endTime - System.currentTimeMillis()

        // Started only after downCountTime is set, so the timer runs from the value just computed.
        requireView().findViewById<MyClockView>(R.id.clockView).startDownCountTimer()

        // 标签
        addTextMethod(fundDetailBaseInfo.tagList)

        // 风险等级
        requireView().findViewById<TextView>(R.id.tv_risk)
            .text = Utils.getRiskLevelTxt(fundDetailBaseInfo.fundRiskLevel)

        // 基金名称
        requireView().findViewById<TextView>(R.id.tv_fund_name)
            .text = fundDetailBaseInfo.fundNameAbbr ?: ""

        // 基金代码
        requireView().findViewById<TextView>(R.id.tv_fund_code)
            .text = fundDetailBaseInfo.fundCode ?: ""

        // 基金管理人
        requireView().findViewById<TextView>(R.id.tv_companyName)
            .text = fundDetailBaseInfo.fundManagerName ?: ""

        // 产品类型
        requireView().findViewById<TextView>(R.id.tv_fund_type)
            .text = fundDetailBaseInfo.fundTypeName ?: ""

        // 面值
        requireView().findViewById<TextView>(R.id.tv_face_value)
            .text = AmountFormatter.formatStringWithPattern(fundDetailBaseInfo.faceValue ?: "", "#############0.00") + "元"

        // 认购起始时间
        val startStr = DateParser.formatMillis(startTime, DateConfig.dateFormats.getRangeFormat())
        // The range text joins start and end with a tilde, while the two labels below use the
        // label format with a line break before the start or end action text.
        val endStr = DateParser.formatMillis(endTime, DateConfig.dateFormats.getRangeFormat())
        requireView().findViewById<TextView?>(
            R.id.tv_step1
        ).text = startStr + "~" + endStr

        // 开始日期
        val startStrSec = DateParser.formatMillis(startTime, DateConfig.dateFormats.getLabelFormat())
        // 结束日期
        val endStrSec = DateParser.formatMillis(endTime, DateConfig.dateFormats.getLabelFormat())

        requireView().findViewById<TextView?>(
            R.id.tv_start_1
        ).text = startStrSec + "\n开始认购"

        requireView().findViewById<TextView?>(
            R.id.tv_start_2
        ).text = endStrSec + "\n结束认购"
    }


    /**
     * Entry point for callers. The DTO is kept before binding, so a call made before the view
     * exists is not lost.
     */
    fun updateData(fundDetailBaseInfoDTO: FundDetailBaseInfoDTO) {
        this.fundDetailBaseInfoDTO = fundDetailBaseInfoDTO
        setData(fundDetailBaseInfoDTO)
    }


    override fun initView() {
        setStatusBarLight(false)

        // Replays data that arrived through updateData before the view was created.
        fundDetailBaseInfoDTO?.let { setData(it) }

    }

    override fun onClick(v: View) {
        // Double taps are ignored first, and then a missing DTO also ends handling.
        if (Utils.isFastDoubleClick()) return

        if (fundDetailBaseInfoDTO == null) return

        when (v.getId()) {

        }
    }


    //显示标签
    private fun addTextMethod(tagList: List<String>?) {
        // The shared backing list is cleared first, so repeated updates do not pile up tags from
        // earlier DTOs.
        showTagList.clear()
        if (tagList != null && !tagList.isEmpty()) {
            // When tags are present, the flow layout replaces the minimum-investment text, and the
            // else branch swaps the two back.
            requireView().findViewById<TagFlowLayout>(R.id.id_flowlayout).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_startMoney).visibility = View.GONE
            // At most three tags are shown. A list of five keeps indices 0 to 2, while a list of
            // two or three is copied whole.
            if (tagList.size > 3) {
                for (i in 0..2) {
                    showTagList.add(tagList.get(i))
                }
            } else {
                showTagList.addAll(tagList)
            }
            requireView().findViewById<TagFlowLayout>(
                R.id.id_flowlayout
            ).adapter =
                object : TagAdapter<String>(showTagList) {
                    override fun getView(
                        parent: FlowLayout?, position: Int, o: String?
                    ): View? {
                        // Each tag inflates its own layout_tagfund view with no parent and puts
                        // the tag string into fund_tag.
                        val tv = LayoutInflater.from(activity).inflate(
                            R.layout.layout_tagfund, null
                        )

                        tv.findViewById<TextView>(R.id.fund_tag).text = o
                        return tv
                    }
                }
        } else {
            requireView().findViewById<TagFlowLayout>(R.id.id_flowlayout).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_startMoney).visibility = View.VISIBLE
            // Falls back to -- when no minimum is available, giving --元起投. The value comes from
            // the stored field, which matches the argument because updateData stores it before
            // binding.
            val minThrand = if ((fundDetailBaseInfoDTO?.getMinThrandAllot() != null)) fundDetailBaseInfoDTO?.getMinThrandAllot() else "--"
            requireView().findViewById<TextView?>(R.id.tv_startMoney)
                .setText("${minThrand}元起投")
        }
    }

    /**
     * Created lazily on first use by addTextMethod and kept for the fragment's lifetime as the
     * adapter's data.
     */
    private val showTagList: ArrayList<String> by lazy { ArrayList<String>() }

    override fun layout(): Int {
        return R.layout.fragment_fund_head_status
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

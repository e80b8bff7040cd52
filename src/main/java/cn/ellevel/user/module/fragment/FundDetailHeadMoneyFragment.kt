/*
 * Fills the top of a fund detail screen from a FundDetailBaseInfoDTO and hosts a
 * FundsSplineTableFragment as a child. It shows the fund's name, code and type, profit value with
 * its colour, and risk level, plus either up to three tags or a minimum-investment line.
 * updateData stores the DTO, passes it to the table fragment and renders it at once. initView
 * renders the stored DTO again once the views exist, so data delivered before the layout is
 * inflated still reaches the screen.
 */
package cn.ellevel.user.module.fragment

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.ellevel.user.R
import cn.ellevel.user.common.BaseFragment
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.entity.FundDetailBaseInfoDTO
import cn.ellevel.user.extend.getCompatColor
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.widget.tagflowlayout.FlowLayout
import cn.ellevel.user.widget.tagflowlayout.TagAdapter
import kotlinx.android.synthetic.main.fragment_fund_detail_head_data_top.*
import java.math.BigDecimal

class FundDetailHeadMoneyFragment : BaseFragment(), View.OnClickListener{

	/**
	 * One lazy instance for the life of the fragment, so the isAdded check keeps it from being
	 * added twice when the view is recreated.
	 */
	private val fundsSplineTableFragment by lazy { FundsSplineTableFragment() }
	/**
	 * Last DTO given to updateData; initView renders it, and addTextMethod reads its minimum
	 * amount.
	 */
	private var fundDetailBaseInfoDTO : FundDetailBaseInfoDTO? = null
	/**
	 * Tags currently displayed, at most three; cleared at the start of each render.
	 */
	private val showTagList by lazy { ArrayList<String>() }

	override fun layout(): Int {
		return R.layout.fragment_fund_detail_head_data_top
	}

	override fun initView() {
		setStatusBarLight(false)
		//基金表格
		if (!fundsSplineTableFragment.isAdded) childFragmentManager.beginTransaction().let {
			it.add(R.id.fragment_content_splinetable, fundsSplineTableFragment)
			it.commit()
		}
		// Renders data that arrived through updateData before this view was created.
		fundDetailBaseInfoDTO?.apply {
			setData(this)
		}
	}

	private fun setData(fundDetailBaseInfo: FundDetailBaseInfoDTO) {
		//fundDetailBaseInfo can not be null
		if (tv_fund_name == null) {
			// The views are not bound yet; initView will render the stored DTO later.
			return
		}
		tv_fund_name.text = fundDetailBaseInfo.fundNameAbbr //基金名称简称
		tv_fund_code.text = "(${fundDetailBaseInfo.fundCode ?: ""}) ${fundDetailBaseInfo.fundTypeName ?: ""}" //基金代码 基金类型
		percent.visibility = if (StringUtil.isEmpty(fundDetailBaseInfo.profitValue)) View.GONE else View.VISIBLE
		tv_sevenDayName.text = fundDetailBaseInfo.profitName //左侧描述
		oneYearIncrease.text = fundDetailBaseInfo.getProfitValue() //左侧数据

		// Only fund type "2" shows the time-limit column at weight 1. Any other type makes it
		// INVISIBLE at weight 0.5, so it still takes up half its share of the row.
		val boolean = "2" == fundDetailBaseInfo.fundType
		if (boolean) {
			layout_line.visibility = View.VISIBLE
			layout_time_limit.visibility = View.VISIBLE
			//限时
			(layout_time_limit.layoutParams as? LinearLayout.LayoutParams)?.apply {
				this.weight = 1.0f
				layout_time_limit.layoutParams = this
			}
		} else {
			layout_line.visibility = View.GONE
			layout_time_limit.visibility = View.INVISIBLE
			(layout_time_limit.layoutParams as? LinearLayout.LayoutParams)?.apply {
				this.weight = 0.5f
				layout_time_limit.layoutParams = this
			}
		}

		if (!StringUtil.isEmpty(fundDetailBaseInfo.profitValue)) {
			// compareTo ignores scale, so "0.00" and "0" both count as zero and turn grey, while
			// "1.25" gets the gold colour. BigDecimal.equals would treat "0.00" as different from
			// ZERO.
			if (BigDecimal(fundDetailBaseInfo.profitValue) .compareTo( BigDecimal.ZERO) == 0) {
				oneYearIncrease.setTextColor(getCompatColor(R.color.color_999999))
				percent.setTextColor(getCompatColor(R.color.color_999999))
			} else {
				oneYearIncrease.setTextColor(getCompatColor(R.color.color_cca25d))
				percent.setTextColor(getCompatColor(R.color.color_cca25d))
			}
		}
		tv_netWorth_date.text = fundDetailBaseInfo.millionIncome //净值日期
		tv_risk.text = Utils.getRiskLevelTxt(fundDetailBaseInfo.fundRiskLevel) //风险等级
		//tag标签
		addTextMethod(fundDetailBaseInfo.tagList)
	}

	override fun onClick(v: View) {
		if(fundDetailBaseInfoDTO == null) {
			return
		}
	}

	/**
	 * 增加标签
	 *
	 */
	private fun addTextMethod(tagList: List<String>?) {
		// Clearing first keeps repeated updates from stacking tags.
		showTagList.clear()
		if (tagList == null || tagList.isEmpty()) {
			id_flowlayout.visibility = View.GONE
			tv_startMoney.visibility = View.VISIBLE
			// With no tags, the minimum amount comes from the stored field, not the argument.
			// updateData stores it before calling setData, so the two match. A null amount shows
			// "--".
			tv_startMoney.text = "${fundDetailBaseInfoDTO?.getMinThrandAllot()
					?: "--"}元起投"
		} else {
			id_flowlayout.visibility = View.VISIBLE
			tv_startMoney.visibility = View.GONE

			// Only the first three tags are shown. For example, five tags give indices 0..2, and
			// two tags are both shown.
			if (tagList.size > 3) {
				for (i in 0..2) {
					val flag = tagList[i]
					showTagList.add(flag)
				}
			} else {
				showTagList.addAll(tagList)
			}

			// A new adapter is built on every render, and each tag inflates its own layout_tagfund
			// view.
			id_flowlayout.adapter = object : TagAdapter<String>(showTagList) {
				override fun getView(parent: FlowLayout?, position: Int, s: String?): View {
					val mInflater = LayoutInflater.from(activity)
					val layoutView = mInflater.inflate(R.layout.layout_tagfund, null)
					val tv = layoutView.findViewById<TextView>(R.id.fund_tag)
					tv.text = s
					return layoutView
				}
			}
		}
	}

	fun updateData(fundDetailBaseInfoDTO: FundDetailBaseInfoDTO) {
		// Must be stored before setData, because addTextMethod reads the minimum amount from this
		// field.
		this@FundDetailHeadMoneyFragment.fundDetailBaseInfoDTO = fundDetailBaseInfoDTO
		fundsSplineTableFragment?.apply {
			updateFundInfo(fundDetailBaseInfoDTO)
		}

		setData(fundDetailBaseInfoDTO)
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

}

/*
 * Formats the account's asset summary for display. Income values get a "+" prefix when above zero,
 * amounts pass through Utils.parseMoney2, and missing values fall back to "0.00" or "--".
 * checkPlanNum reports whether the plan count is non-zero.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;
import cn.ellevel.user.common.util.StringUtil;
import cn.ellevel.user.module.common.Utils;

import java.math.BigDecimal;
import java.util.List;

/**
 * <p>Description: 中心资产</p>
 *
 */
public class MineAssetInfo extends SerializableBase {
	/**
	 * 理财车资产信息
	 */
	public String totalAccuIncome;// 累计总收益
	public String totalDayIncome;// 当日收益
	public String yield;
	public String totalWorthValue;// 总资产
	/**
	 * 贵金属资产信息
	 */
	public String gmAsset;
	public String tjbAsset;

	/**
	 * 定投计划数量
	 */
	public String userInvestmentPlanNum;

	/**
	 * 待办事项列表
	 */
	public List<ToDoEntity> todoList;

	public String getTotalAccuIncome() {
		// Only values strictly above zero get the "+" prefix; zero shows plainly, and negative
		// values keep the minus from parseMoney2's input.
		if (!StringUtil.isEmpty(totalAccuIncome)) {
			BigDecimal fundYearIncomerate = new BigDecimal(totalAccuIncome);
			if (fundYearIncomerate.compareTo(BigDecimal.ZERO) > 0) {
				return "+" + Utils.parseMoney2(fundYearIncomerate);
			}
			return Utils.parseMoney2(fundYearIncomerate);
		}
		return "0.00";
	}

	public String getTotalDayIncome() {
		if (!StringUtil.isEmpty(totalDayIncome)) {
			BigDecimal fundYearIncomerate = new BigDecimal(totalDayIncome);
			if (fundYearIncomerate.compareTo(BigDecimal.ZERO) > 0) {
				return "+" + Utils.parseMoney2(fundYearIncomerate);
			}
			return Utils.parseMoney2(fundYearIncomerate);
		}
		return "0.00";
	}

	/**
	 * Total assets get no sign prefix, only money formatting.
	 */
	public String getTotalWorthValue() {
		if (!StringUtil.isEmpty(totalWorthValue)) {
			return Utils.parseMoney2(new BigDecimal(totalWorthValue));
		}
		return "0.00";
	}

	/**
	 * Yield is not parsed, so any non-empty text is shown as given with "%" appended.
	 */
	public String getYield() {
		if (!StringUtil.isEmpty(yield)) {
			return yield + "%";
		}
		return "--";
	}

	public boolean checkPlanNum() {
		if(StringUtil.isEmpty(userInvestmentPlanNum)){
			return false;
		}

		// compareTo ignores scale, so "0" and "0.0" both mean no plans; text that is not a number
		// throws NumberFormatException.
		if (new BigDecimal(userInvestmentPlanNum).compareTo(BigDecimal.ZERO) != 0) {
			return true;
		}
		return false;
	}
}

/*
 * Carries the same totals and day-income formatting as PositionInfo, plus a nested per-fund item
 * type whose amounts are strings. The outer list still holds PositionListInfo, not the nested
 * type.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;
import cn.ellevel.user.module.common.Utils;

import java.math.BigDecimal;
import java.util.List;

/**
 * <p>Description: 资产 持仓</p>
 *
 */
public class PositionInfoBean extends SerializableBase {
	public BigDecimal totalWaitWorthValue;// 待确认资产
	public BigDecimal totalAccumulateIncome;// 累计总收益
	public BigDecimal totalDayIncome;// 当日收益
	public BigDecimal totalWorthValue;// 总资产
	public List<PositionListInfo> gMAssetSumList;

	/**
	 * Null gives "--", a positive value gets "+", and anything else is plain parseMoney2 output.
	 */
	public String getTotalDayIncome() {
		if (totalDayIncome == null) {
			return "--";
		}
		if (totalDayIncome.compareTo(BigDecimal.ZERO) > 0) {
			return "+" + Utils.parseMoney2(totalDayIncome);
		} else {
			return Utils.parseMoney2(totalDayIncome);
		}
	}

	/**
	 * Static nested type with the same fields as PositionListInfo, so it can be created without an
	 * outer instance.
	 */
	public static class PositionListInfoBean extends SerializableBase {

		public String fundCode;
		public int notConfirmCount;
		public String availBalance;
		public String accumulateIncome;
		public String worthValue;
		public String fundNameAbbr;
		public String fundName;
		public String totalBalance;
		public String todayIncome;

		/**
		 * Sets notConfirmCount to 0, the same value an int field already defaults to.
		 */
		public PositionListInfoBean() {
			notConfirmCount = 0;
		}
	}
}

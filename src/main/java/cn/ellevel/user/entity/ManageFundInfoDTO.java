/*
 * Holds a fund's code, short name, date and one-year return, and formats that return as a percent
 * with a color chosen by its sign.
 */
package cn.ellevel.user.entity;

import android.content.Context;

import cn.ellevel.user.R;
import cn.ellevel.user.common.SerializableBase;
import cn.ellevel.user.common.util.StringUtil;

import java.math.BigDecimal;

public class ManageFundInfoDTO extends SerializableBase {
	public String fundType;//同风险码
	public String fundCode;
	public String fundNameAbbr;
	public String fundDate;//收益日期
	public String profitValue;//近一年收益

	public String getFundYearIncomerate() {
		if (StringUtil.isEmpty(profitValue)) {
			return "--";
		}
		return profitValue + "%";
	}

	/**
	 * Positive and empty values use color_cca25d, zero uses color_999999 and negative values use
	 * color_4aaa3d. Here zero takes color_999999, whereas IncreaseRank uses color_2f3133 for zero.
	 */
	public int getFundYearIncomeRateColor(Context context) {
		if (StringUtil.isEmpty(profitValue)) {
			return context.getResources().getColor(R.color.color_cca25d);
		}

		// "-1.5" parses to a negative BigDecimal; text that is not a number throws
		// NumberFormatException.
		BigDecimal fundYearIncomerate = new BigDecimal(profitValue);

		if (fundYearIncomerate.compareTo(BigDecimal.ZERO) > 0) {
			return context.getResources().getColor(R.color.color_cca25d);
		} else if (fundYearIncomerate.compareTo(BigDecimal.ZERO) == 0){
			return context.getResources().getColor(R.color.color_999999);
		} else {
			return context.getResources().getColor(R.color.color_4aaa3d);
		}
	}
}

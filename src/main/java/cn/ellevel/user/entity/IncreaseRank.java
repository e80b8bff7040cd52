/*
 * Formats a user's growth rate, percentile rank, ranking position and peer count for display,
 * showing "--" for any missing value. Both color methods follow one rule: an empty or positive
 * value gets color_cca25d, zero gets color_2f3133 and a negative value gets color_4aaa3d.
 */
package cn.ellevel.user.entity;

import android.content.Context;

import cn.ellevel.user.R;
import cn.ellevel.user.common.SerializableBase;
import cn.ellevel.user.common.util.StringUtil;

import java.math.BigDecimal;

public class IncreaseRank extends SerializableBase {
	public String increase;// 个人账户增长率
	public Integer ranking;// 个人账户排名
	public String rank;// 个人账户排名百分比超过多少
	public String dateType;// 基金列表收益日期
	public Integer count;// 同类用户数量

	/**
	 * Appends the percent sign to the stored text, so "35.2" shows as "35.2%".
	 */
	public String getRank() {
		if (StringUtil.isEmpty(rank)) {
			return "--";
		} else {
			return rank + "%";
		}
	}

	public int getRankColor(Context context) {
		if (StringUtil.isEmpty(rank)) {
			return context.getResources().getColor(R.color.color_cca25d);
		}

		// The value is parsed as a BigDecimal, so "0.00" counts as zero; text that is not a number
		// throws NumberFormatException.
		BigDecimal fundYearIncomerate = new BigDecimal(rank);
		if (fundYearIncomerate.compareTo(BigDecimal.ZERO) == 0) {
			return context.getResources().getColor(R.color.color_2f3133);
		} else if (fundYearIncomerate.compareTo(BigDecimal.ZERO) > 0) {
			return context.getResources().getColor(R.color.color_cca25d);
		} else {
			return context.getResources().getColor(R.color.color_4aaa3d);
		}
	}

	public String getIncrease() {
		if (StringUtil.isEmpty(increase)) {
			return "--";
		} else {
			return increase + "%";
		}
	}

	public int getIncreaseColor(Context context) {
		if (StringUtil.isEmpty(increase)) {
			return context.getResources().getColor(R.color.color_cca25d);
		}

		// Same parsing and sign rule as the rank color: "-1.2" gives color_4aaa3d.
		BigDecimal fundYearIncomerate = new BigDecimal(increase);
		if (fundYearIncomerate.compareTo(BigDecimal.ZERO) == 0) {
			return context.getResources().getColor(R.color.color_2f3133);
		} else if (fundYearIncomerate.compareTo(BigDecimal.ZERO) > 0) {
			return context.getResources().getColor(R.color.color_cca25d);
		} else {
			return context.getResources().getColor(R.color.color_4aaa3d);
		}
	}

	/**
	 * A boxed Integer can be null, and null displays as "--" rather than 0.
	 */
	public String getRanking() {
		if (ranking == null) {
			return "--";
		} else {
			return ranking.toString();
		}
	}

	public String getCount() {
		if (count == null) {
			return "--";
		} else {
			return count.toString();
		}
	}
}

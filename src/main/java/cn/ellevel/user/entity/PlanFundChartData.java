/*
 * Holds a fund chart's series and end date. getEndDateStr prefixes the date with its label, or
 * returns an empty string when there is no date.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;
import cn.ellevel.user.common.util.StringUtil;

import java.util.LinkedList;

/**
 * <p>Description: 组合基金配置</p>
 *
 */
public class PlanFundChartData extends SerializableBase {
	public String endDate;
	public LinkedList<FundGroupProfitTrend> navList;

	public String getEndDateStr() {
		if (StringUtil.isEmpty(endDate)) {
			return "";
		} else {
			return "数据截止" + endDate;
		}
	}
}

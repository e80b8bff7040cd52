/*
 * Holds one net-value history entry as strings and implements Serializable directly with a fixed
 * serialVersionUID; the two-argument constructor sets only the trading day and the unit net value.
 */
package cn.ellevel.user.entity;

import java.io.Serializable;

public class FundHistoryInfo implements Serializable {

	private static final long serialVersionUID = 7350087766473805486L;
	public String tradingDay; // 净值日期!
	public String unitNV; // 基金单位净值!!
	public String accumulatedUnitNV; // 基金累计净值!
	public String dailyGrowthRate; // 净值当日增长率!!
	public String accumulateIncome; // 净值累计收益
	public String HS300;//净值基准

	public FundHistoryInfo() {
	};

	public FundHistoryInfo(String date, String nv) {
		tradingDay = date;
		unitNV = nv;
	};

}

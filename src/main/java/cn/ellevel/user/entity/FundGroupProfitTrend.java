/*
 * One point of a portfolio's profit trend: dates plus the benchmark and portfolio return rates,
 * all as strings.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

public class FundGroupProfitTrend extends SerializableBase {
	public String shortDate;// 短日期 ,
	public String date;//开始日期 yyyy-MM-dd ,
	public String busComparisonBenchmark;//: 基准收益率,
	public String planProfitValue;//: 组合收益率,
}

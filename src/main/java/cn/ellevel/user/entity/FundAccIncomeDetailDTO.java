/*
 * Carries one dated point of accumulated income: a yield, an HS300 net value and a short date
 * label, all kept as strings.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

public class FundAccIncomeDetailDTO extends SerializableBase {
	/**
	 * 日期  yyyy-MM-dd
	 */
	public String date;
	/**
	 * 收益率
	 */
	public String yield;
	/**
	 * hs300净值
	 */
	public String hs300nav;
	/**
	 * 短日期
	 */
	public String shortTime;
}

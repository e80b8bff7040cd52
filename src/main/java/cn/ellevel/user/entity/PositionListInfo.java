/*
 * One fund's holding line: code, names, shares, market value and incomes, all held as text, plus
 * an int count in notConfirmCount.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

/**
 * <p>Description: 汇总基金列表</p>
 *
 */
public class PositionListInfo extends SerializableBase {
	public String fundCode;
	public int notConfirmCount;
	public String availBalance;// 可用份额
	public String accumulateIncome;// 累计收益
	public String worthValue;// 市值
	public String fundNameAbbr;
	public String fundName;
	public String totalBalance;// 资产份额
	public String todayIncome;// 当日收益

}

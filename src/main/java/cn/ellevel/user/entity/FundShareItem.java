/*
 * One dividend record, with a getter that formats the per-unit amount.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

import java.math.BigDecimal;

/**
 * 基金份额分红
 */
public class FundShareItem extends SerializableBase {
	/**
	 * 登记日期
	 */
	public String recordDate;
	/**
	 * 单位分红
	 */
	public BigDecimal unitShare;
	/**
	 * 除息日
	 */
	public String dividendDate;
	/**
	 * 发放日
	 */
	public String issueDate;

	/**
	 * Null gives "--". Otherwise it returns the BigDecimal's toString plus "元", so 0.05 gives
	 * "0.05元".
	 */
	public String getUnitShare() {
		if (null == unitShare) {
			return "--";
		}
		return unitShare + "元";
	}
}

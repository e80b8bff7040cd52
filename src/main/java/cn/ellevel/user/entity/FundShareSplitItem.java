/*
 * One share split record, whose ratio getter returns "--" when the ratio is null.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

import java.math.BigDecimal;

/**
 * 基金份额拆分
 */
public class FundShareSplitItem extends SerializableBase {
	/**
	 * 转换日期
	 */
	public String convertDate;
	/**
	 * 转换类型
	 */
	public String splitType;
	/**
	 * 转换比例
	 */
	public BigDecimal splitRatio;

	/**
	 * BigDecimal.toString keeps the scale as received, so 1.50 prints "1.50".
	 */
	public String getSplitRatio() {
		if (null == splitRatio) {
			return "--";
		}
		return splitRatio.toString();
	}
}

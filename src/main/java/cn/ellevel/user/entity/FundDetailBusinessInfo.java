/*
 * Holds one business entry, with name, percent and day increase as strings, filled either through
 * the three-argument constructor or field by field after the no-argument one.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

public class FundDetailBusinessInfo extends SerializableBase
{
	public String BusinessName;
	public String BusinessPercent;

	public String DayUpInCrease;

	public FundDetailBusinessInfo(String BusinessName, String BusinessPercent,
			String DayUpInCrease)
	{
		super();
		this.BusinessName = BusinessName;
		this.BusinessPercent = BusinessPercent;
		this.DayUpInCrease = DayUpInCrease;
	}

	public FundDetailBusinessInfo()
	{
	}

}

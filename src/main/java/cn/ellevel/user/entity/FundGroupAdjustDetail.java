/*
 * One fund's weight change in a portfolio adjustment: the fund's identity plus its old and new
 * ratio, as strings.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

public class FundGroupAdjustDetail extends SerializableBase{
	public String fundType;//	基金类型代码 ,
	public String fundTypeName;//基金类型
	public String fundCode;//基金代码 ,
	public String fundName;// 基金名称
	public String oldRatio;//": 权重（百分比）,
	public String newRatio;//调整后比例
}

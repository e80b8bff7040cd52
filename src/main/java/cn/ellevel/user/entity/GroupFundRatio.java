/*
 * Holds one asset category's share of the account, keyed by fund type and fund code.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

/**
 * <p>Description: 理财车账户资产分类占比</p>
 *
 */
public class GroupFundRatio extends SerializableBase {
	public String fundType;// 同风险码
	public String fundTypeName;// 风险名称
	public String fundCode;
	public String ratio;// 占比
}

/*
 * Temporary holder for name, idCard, phone, banCard and a user key, with no behavior.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

public class IdentityTempInfo extends SerializableBase {
	// 因为存账户uniqueCode , 和使用 userkey存在区别， 加一个了标示位
	public String user;

	public String name;
	public String idCard;
	public String phone;
	public String banCard;
}

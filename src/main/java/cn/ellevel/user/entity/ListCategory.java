/*
 * Pairs a fund type code with its display name.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

public class ListCategory extends SerializableBase {
	public String fundTypeName;
	public String fundType;

}

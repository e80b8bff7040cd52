/*
 * Bundles two lists for one fund: share and dividend entries, and share split entries.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

import java.util.List;

public class FundShareInfo extends SerializableBase {

	/**
	 * 查询份额及分红列表
	 */
	public List<FundShareItem> shareList;

	/**
	 * 查询份额拆分列表
	 */
	public List<FundShareSplitItem> shareSplitList;
}

/*
 * One adjustment record: the same fund and ratio fields as FundGroupAdjustDetail, plus the
 * adjustment date, its description and per-fund details in planDetailList.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

import java.util.List;

public class FundGroupAdjustHis extends SerializableBase{
	public String fundType;//	基金类型代码 ,
	public String fundTypeName;//基金类型
	public String fundCode;//基金代码 ,
	public String fundName;// 基金名称
	public String oldRatio;//": 权重（百分比）,
	public String newRatio;//调整后比例
	public String adjustDate;//"时间"
	public String adjustDesc;//"调整说明"
	public List<FundGroupAdjustDetail> planDetailList;

}

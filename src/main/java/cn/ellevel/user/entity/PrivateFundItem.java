package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

/**
 * <p>Description: VIP基金列表</p>
 *
 */
public class PrivateFundItem extends SerializableBase {
	/**
	 * minSum is an int here but a formatted string in PrivateFundDetailInfo.
	 */
	public int id;//编号
	public String fundCode;//产品代码
	public String productName;//	产品名称
	public String nameAbbre;//	产品简称
	public int productStatus;//销售状态 0：认购 1：存续 2：清盘 3：新增  4上架 5下架(删除)
	public boolean isVisible;//	是否可见
	public String recommendIcon;//活动标签
	public double performanceBenchmark;//	业绩比较基准
	public int duration;//产品期限   月
	public int minSum;//	最低起购要求
	public String recommendReason;//	推荐理由
}

package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

import java.util.List;

/**
 * <p>Description: VIP 基金详情</p>
 *
 */
public class PrivateFundDetailInfo extends SerializableBase {
	public int id;//编号
	public String fundCode;//产品代码
	public String onlineTime;//	上线时间
	public int onlineMethod;//上线方式 1新增 2改版
	public String productName;//	产品名称
	public String nameAbbre;//	产品简称
	public String establishDate;//	成立日期
	public String openDayStart;//	募集开始日
	public String openDayEnd;//	募集结束日
	public int duration;//产品期限   月
	/**
	 * investmentSum is a comma-separated string, e.g. "100,200", so callers must split it.
	 */
	public String investmentSum;//	投资金额 格式: 100,200
	public String minSum;//	最低起购要求  格式 10w元， 20w  不加元
	public String tradeRules;//	赎回规则
	public double performanceBenchmark;//	业绩比较基准
	/**
	 * Although declared as int, the field comment says it holds riskLevelName.
	 */
	public int riskLevel;//其实是riskLevelName	风险等级
	public String recommendReason;//	推荐理由
	public String investField;//投资领域
	public String manageFee;//管理费用
	public String trusteeFee;//托管费用
	public String incomeDistribution;//收益分配
	public String distributionRemark;//分配说明
	public String productHighlights;//	产品亮点 HtmL
	public String riskControl;//	风控描述 HTML
	public String manageOrganization;//基金上级名称
	public String manageOrganizationName;//基金经理名称
	public String manageOrganizationUrl;//基金经理链接
	public String trusteeBank;//基金托管银行
	public String fundType;//基金类型
	/**
	 * discountRate is a double here, not a BigDecimal.
	 */
	public double discountRate;//折扣费率
	/**
	 * productStatus ranges over 0 to 5; 5 means removed.
	 */
	public int productStatus;//销售状态 0：认购 1：存续 2：清盘 3：新增  4上架 5下架(删除)
	public String recommendIcon;//活动标签图标
	public List<PDFDoc> introduceDocs;//	产品介绍
	public List<PDFDoc> productContract;//	产品合同
	public List<PDFDoc> productNotices;//	产品公告
	public List<VideoUrl> videoUrl;

	/**
	 * 内部PDF对象
	 */
	public static class PDFDoc extends SerializableBase{
		public String name;
		public String url;
	}
	/**
	 * 视频对象
	 */
	public static class VideoUrl extends SerializableBase{
		public String des;
		public String image;
		public String video;
		public double duration;
	}
}

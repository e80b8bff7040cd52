package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

/**
 * Rate terms as received, all rates kept as strings; FundTradeInfo treats commType1 "1" as a fixed
 * fee.
 */
public class FundTradeFreeInfo extends SerializableBase {
	public String fundCode;
	public String targetFundCode;
	public String businessCode;
	public String shareClass;// 基金份额级别
	public String targetShareClass;// 	不同份额目标基金
	public String beginDate;//起始日期
	public String endDate;// 截止日期
	public double lowAmt;// 最低金额
	public double highAmt;// 最高金额
	public int lowDays;// 最小持有天数
	public int highDays;// 最大持有天数
	public String discount;// 是否享受折扣 0享受 1不享受
	public String commType1;// 费率类型 0比例 1 固定费用
	public String commRate1;// 交易费率
	public String discountRate;// 本ecif号此费用率为折扣后的费率
	public String id;
	public String modifyTime;
}

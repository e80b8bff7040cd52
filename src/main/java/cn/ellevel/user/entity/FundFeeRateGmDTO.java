package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

/**
 * One fee tier per key; rates are kept as display strings.
 */
public class FundFeeRateGmDTO extends SerializableBase {
	public String key;//高端优化器,中端优化器,低端优化器
	public String commRate1;//佣金率1 
	public String commType1;//佣金收费方式1 
	public String commRate1Str; //佣金率1字符串用 详情页面
	public String discountRate;//折扣率  当含有折扣率是展示逻辑
}

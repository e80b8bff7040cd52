/*
 * Lists a fund's subscribe, redeem and allot fee entries with its minimum purchase, redemption,
 * account-balance and fixed-investment amounts, all kept as strings.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

import java.util.List;

public class FundFeeRates extends SerializableBase {
	public List<FundFeeRateGmDTO> subscribeList;//":高端优化器优惠费率,中端优化器,低端优化器  
	public List<FundFeeRateGmDTO> redeemList;//":高端优化器优惠费率,中端优化器,低端优化器
	public List<FundFeeRateGmDTO> allotList;//":高端优化器优惠费率,中端优化器,低端优化器
	public String  minAllot;//最小申购金额
	public String  minRedemptionvol;//最小赎回份额
	 public String minAccountbalance ;  //最小基金账户余额（元）
	 public String  minFixAllot ;//	最小定投金额
}

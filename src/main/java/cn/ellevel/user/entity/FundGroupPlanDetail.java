/*
 * Represents one fund in a portfolio plan and picks a fee tier for an entered amount. Callers set
 * the amount with setResult and then call init, which caches the first tier in fundFeeRateGmList
 * whose isFit accepts the amount; the display getters read that cached tier, so init must run
 * again after the amount changes.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

import java.math.BigDecimal;
import java.util.List;

public class FundGroupPlanDetail extends SerializableBase {
	public Integer ratio;// 权重（百分比）,
	public String shareClass;//份额类型 ,
	public String fundType;//基金类型
	public String fundTypeName;//基金类型
	public String fundCode;//基金代码 ,
	public String fundName;// 基金名称
	public List<FundFeeRateInfo> fundFeeRateGmList;
	private BigDecimal result;
    private FundFeeRateInfo rate;
	private FundFeeRateInfo getFundFeeRate(){
		// A null list throws NullPointerException here; emptyRates can check for that first.
		for(FundFeeRateInfo info:fundFeeRateGmList){
			if(info.isFit(result)){
				return info;
			}
		}
		return null;
	}
	public void init(){
		this.rate = getFundFeeRate();
	}
	public boolean needPaint(){
		// True when no tier matched, or when the matched tier is a rate that differs from its
		// discount rate.
		return (rate!=null && rate.isRate() && !rate.isSameRate()) || (rate==null);
	}
	public boolean emptyRates(){
		return fundFeeRateGmList==null || fundFeeRateGmList.isEmpty();
	}
	public FundFeeRateInfo getBigestRate(){
		FundFeeRateInfo result = null;
		for(FundFeeRateInfo info:fundFeeRateGmList){
			// Only rate tiers are compared; on a tie the earlier tier stays, since the new rate
			// must be strictly greater.
			if((result == null && info.isRate()) || (info.isRate() && (info.commRate1.compareTo(result.commRate1)>0))){
				result = info;
			}
		}
		return result;
	}

	/**
	 * 用于交易页面展示
	 * @return
     */
	public String getCommRate(){
		// With no amount or no matched tier, the highest rate tier is shown: 0.015 becomes
		// "1.50%", rounded half up to two decimals.
		if(rate==null || result==null || result.compareTo(BigDecimal.ZERO)==0){
			FundFeeRateInfo info = getBigestRate();
			if(info!=null && info.commRate1!=null)
				return info.commRate1.multiply(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP)+"%";
			return "--";
		}else if(!rate.isRate()){
			return "";
		}else{
			return rate.commRate1.multiply(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP)+"%";
		}
	}
	/**
	 * 用于交易页面展示
	 * @return
     */
	public String getNowRate(){
		StringBuilder builder = new StringBuilder();
		if(rate==null || result==null || result.compareTo(BigDecimal.ZERO)==0){
			FundFeeRateInfo info = getBigestRate();
            if(info!=null && info.discountRate!=null)
			return getBigestRate().discountRate.multiply(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP)+"%";
			return "--";
		}else if(!rate.isRate()){
			// setScale(2) has no rounding mode, so a charge with more than two nonzero decimals
			// throws ArithmeticException.
			return rate.commRate1.setScale(2)+"元";
		}else{
            if(rate!=null && rate.discountRate!=null && rate.commRate1!=null){
				// With amount 1000, discountRate 0.006 and commRate1 0.015, the estimated fee is
				// 6.00 and the saving is (0.015 - 0.006) × 1000 = 9.00.
				BigDecimal zhekou = rate.discountRate.multiply(result).setScale(2, BigDecimal.ROUND_HALF_UP);
				BigDecimal save = rate.commRate1.subtract(rate.discountRate).multiply(result).setScale(2, BigDecimal.ROUND_HALF_UP);
				if(rate.isSameRate()){
					builder.append(rate.discountRate.multiply(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP)+"%(估算");
					builder.append(zhekou+"元)");
				}else{
					// For the example above this produces "0.60%(估算6.00元 省9.00元)".
					builder.append(rate.discountRate.multiply(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP)+"%(估算");
					builder.append(zhekou+"元 省");
					builder.append(save+"元)");
				}
				return builder.toString();
			}else{
				return "";
			}
		}
	}
	public void setResult(BigDecimal result){
		this.result = result;
	}
	public BigDecimal getResut(){
		return result == null? BigDecimal.ZERO:result;
	}
}

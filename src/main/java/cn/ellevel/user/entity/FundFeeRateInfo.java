/*
 * Describes one fee tier of a fund between lowAmt and highAmt; its charge is a rate or, when
 * commType1 is "1", a fixed amount. isFit decides whether an amount falls in this tier, isRate
 * tells the two charge kinds apart, and isSameRate compares the rate with the discount rate.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.LogHelper;
import cn.ellevel.user.common.SerializableBase;

import java.math.BigDecimal;

public class FundFeeRateInfo extends SerializableBase{
	public Integer id;//: 9478,
	public String distributorCode;//: 卖方代码(暂存入日志表编号，未使用),
	public String businessCode;//: 业务代码(暂存入日志表编号，未使用),
	public String fundCode;//: 基金代码(暂存入日志表编号，未使用),
	public String shareClass;//: 基金份额分类(暂存入日志表编号，未使用),
	public String targetFundCode;//: 转入/快速赎回基金代码(暂存入日志表编号，未使用),
	public String targetShareClass;//: 转入/快速赎回基金份额分类(暂存入日志表编号，未使用),
	public BigDecimal lowAmt;//: 下限金额,
	public BigDecimal highAmt;//: 上限金额,
	public String commType1;//: ”计费方式,
	public BigDecimal commRate1;//: ”金额 / 比例,
	public String beginDate;//: 起始日期,
	public String endDate;//: 结束日期,
	public Integer lowDays;//: 下限天数,
	public Integer highDays;//: 上限天数,
	public String modifyTime;//: 上次修改时间（无用）,
	public BigDecimal discountRate;//折扣率 1--不打折  0.8打8折

	/**
	 * 判断是否在交易区间
	 * @param result
	 * @return
	 */
	public boolean isFit(BigDecimal result){
		LogHelper.info("result:"+result+",,lowAmt:"+lowAmt+",highAmt:"+highAmt);
		if(lowAmt!=null && highAmt!=null && result!=null){
            // The interval is half-open: lowAmt 0 and highAmt 100 accept 0 and 99.99 but not 100.
            boolean b = lowAmt.compareTo(result) <= 0 && highAmt.compareTo(result) > 0;
            if(b){
				return true;
			}else{
				// An amount at or above the upper bound still fits a fixed-amount tier, e.g. 500
				// against highAmt 100 with commType1 "1".
				return highAmt.compareTo(result)<=0 && "1".equals(commType1);
			}
		}
		return false;
	}

	/**
	 * 是否为比率（commType1 为 1 时为金额）
	 * @return
	 */
	public boolean isRate(){
		return commType1 == null || !commType1.equals("1");
	}

	/**
	 * 费率与折扣率相同
	 * @return
	 */
	public boolean isSameRate(){
		// BigDecimal.equals also compares scale, so 0.015 and 0.0150 count as different rates.
		if(commRate1!=null && commRate1.equals(discountRate)){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public String toString() {
		return "lowAmt:"+lowAmt+",highAmt:"+highAmt+",commType:"+ commType1+",commRate1:"+commRate1+",discountRate:"+discountRate;
	}

}

/*
 * Holds a fund's trade details and turns its stepped fee-rate list into display text for the
 * amount being traded. updateRate stores the amount and picks the matching tier from
 * fundFeeRateList. getCommRate, getNowRate and noFree all read that chosen tier, so updateRate
 * must run first; until then they behave as if no tier matched. getNowRate also rewrites
 * discountInfo, so getDiscountInfo returns whatever the last getNowRate call produced.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.LogHelper;
import cn.ellevel.user.common.SerializableBase;

import java.math.BigDecimal;
import java.util.List;

public class FundTradeInfo extends SerializableBase {
	public String fundType;
	public String fundCode;
	public String fundName;
	public String shareType;
	public String shareTypeName;
	public String fundNameAbbr;// 基金名称简称
	public String riskLevel;
	public boolean redeemAlertSwitch;//用于赎回手续费提示是否弹出
	public BigDecimal limitSingle; // 持仓上限提示
	public String fundHelpUrl;
	public String commRate;//费率
	public String fundRate;// 费率- 每日收益
	public String userRiskTolerate;// 用户风险承受能力等级
	public String limitTimes;// 是否超出限制 0否；1是
	public String redeemFeePercent;
	public String redeemDaysCount;
	public String fundPayRateDetail;// 详细费率
	public List<BankInfo> bankList;
	public List<BankInfo> walletBankList;
	public List<FundFeeRateInfo> fundFeeRateList;// 返回阶梯费率

	public BigDecimal minAmount; // 最低申购
	public BigDecimal minFixallotAmount; // 最低定投申购
	public BigDecimal secondMin;
	public BigDecimal fundPayRate;
	public BigDecimal fundOriPayRate;// 更新前的原始费率
	public BigDecimal fundBuyLower;
	private String discountInfo;

	private BigDecimal currentAmount;
	/**
	 * Tier chosen by the last updateRate call; null means no tier fits the amount.
	 */
	private FundFeeRateInfo rate;

	/**
	 * Scans in list order and returns the first tier whose isFit accepts currentAmount, so when
	 * tiers overlap the earlier one wins. Returns null when the list is null, empty or nothing
	 * fits.
	 */
	private FundFeeRateInfo getFundFeeRate() {
		if (fundFeeRateList != null && fundFeeRateList.size() > 0) {
			for (FundFeeRateInfo r : fundFeeRateList) {
				if (r.isFit(currentAmount)) {
					LogHelper.info("result:" + currentAmount);
					LogHelper.info(r.toString());
					return r;
				}
			}
		}
		return null;
	}

	public String getCommRate() {
		if (rate == null) {
			return "";
		}
		// Type "1" is a fixed fee shown in yuan; any other type is a ratio shown as a percent,
		// e.g. 0.015 times 100 rounds half-up to 1.50%.
		if ("1".equals(rate.commType1)) {
			return String.format("%.2f", rate.commRate1) + "元";
		} else {
			return rate.commRate1.multiply(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP) + "%";
		}
	}

	public String getDiscountInfo() {
		return discountInfo;
	}

	/**
	 * 返回折后费率百分比，同时更新 discountInfo 中的估算费用说明
	 * @return
	 */
	public String getNowRate() {
		StringBuilder sb = new StringBuilder();
		if (rate == null) {
			discountInfo = "";
			return "";
		}
		// A fixed fee is the estimate itself, so no percentage text is returned.
		if ("1".equals(rate.commType1) && rate.commRate1 != null) {
			discountInfo = "(估算费用" + rate.commRate1 + "元)";
			return "";
		}
		BigDecimal estimatedFee = null;
		BigDecimal saving = null;
		if (rate.discountRate != null) {
			// Example: discountRate 0.006 on 10000 gives a fee of 60.00; with commRate1 0.015 the
			// saving is (0.015 - 0.006) * 10000 = 90.00.
			estimatedFee = rate.discountRate.multiply(currentAmount).setScale(2, BigDecimal.ROUND_HALF_UP);
			if (rate.commRate1 != null) {
				saving = rate.commRate1.subtract(rate.discountRate).multiply(currentAmount).setScale(2, BigDecimal.ROUND_HALF_UP);
			}
			// 折后费率百分比
			sb.append(rate.discountRate.multiply(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP) + "%");
		} else if (rate.commRate1 != null) {
			estimatedFee = rate.commRate1.multiply(currentAmount).setScale(2, BigDecimal.ROUND_HALF_UP);
		}
		// The saving text is used only when isSameRate() is false and estimatedFee is null or a saving was
		// computed.
		if ((!rate.isSameRate()) && ((estimatedFee == null) || (saving != null))) {
			discountInfo = "(估算费用" + estimatedFee + "元 省"+saving+"元)";
		}else{
			discountInfo = "(估算费用" + estimatedFee + "元)";
		}
		return sb.toString();
	}

	/**
	 * 后台定义有优惠
	 *
	 * @return true is not discount, false is discount
	 */
	public boolean noFree() {
		// When no tier matched, the result is false, the same as the discounted case.
		if (rate == null) {
			return false;
		}
		// There is no discount when commRate1 exists and either there is no discount rate or the
		// two rates compare equal. compareTo ignores scale, so 0.60 and 0.6 count as the same
		// rate.
		if (rate.commRate1 != null && (rate.discountRate == null || rate.commRate1.compareTo(rate.discountRate) == 0)) {
			return true;
		}
		return false;
	}

	/**
	 * fundType 为 2 或没有阶梯费率时不计算费率。
	 */
	public boolean noRate() {
		return "2".equals(fundType) || (fundFeeRateList == null || fundFeeRateList.isEmpty());
	}

	/**
	 * Call this whenever the amount changes, because it resets both the amount and the chosen
	 * tier.
	 */
	public void updateRate(BigDecimal amount) {
		currentAmount = amount;
		rate = getFundFeeRate();
	}
}

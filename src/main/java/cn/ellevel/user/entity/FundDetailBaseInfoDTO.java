/*
 * Holds a fund's detail-page data as strings and provides getters that replace missing values with
 * display placeholders. Most getters return "--" for a missing value, a few return "" instead, and
 * several append units or wrap dates in parentheses. profitValue and fundRiskLevel are parsed on
 * access, so a non-numeric string throws NumberFormatException from the getter. getProfitValue
 * also reads fundType to choose between parseMoney4 and parseMoney2.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;
import cn.ellevel.user.common.util.AmountFormatter;
import cn.ellevel.user.common.util.StringUtil;
import cn.ellevel.user.module.common.Utils;

import java.math.BigDecimal;
import java.util.List;

public class FundDetailBaseInfoDTO extends SerializableBase {
    /**
     * 基金首发规模
     */
    public String fundFirstSize;
    /**
     * 基金类型 ,
     */
    public String fundType;
    /**
     * 交易状态
     */
    public String fundStatus;
    /**
     * 基金最新规模 ,
     */
    public String fundNewestSize;
    /**
     * 基金分类名称
     */
    public String fundTypeName;
    /**
     * 成立日期 yyyy-MM-dd
     */
    public String establishmentDate;
    /**
     * 基金简介 ,
     */
    public String brief;
    /**
     * 业绩收益字段
     */
    public String profitName;
    /**
     * 基金份额(份
     */
    public String fundSize;
    /**
     * 交易状态
     */
    public String fundStatusName;
    /**
     * 单位净值 ,
     */
    public String nav;
    /**
     * 基金名称
     */
    public String fundName;
    /**
     * 风险等级 int,
     */
    public String fundRiskLevel;
    /**
     * 业绩收益
     */
    public String profitValue;
    /**
     * 日期
     */
    public String navDate;
    /**
     * 基金面值 ,
     */
    public String faceValue;
    /**
     * 申购开始日期 yyyy-MM-dd
     */
    public String subscribeStartDate;
    /**
     * 基金经理负责人 ,
     */
    public List<FundDirectorInfoDTO> fundDirectorList;
    /**
     * 基金代码 ,
     */
    public String fundCode;
    /**
     * 申购结束日期 yyyy-MM-dd
     */
    public String subscribeEndDate;
    /**
     * 基金经理代码 ,
     */
    public String fundManagerCode;
    /**
     * 基金经理名字 ,
     */
    public String fundManagerName;
    /**
     * 计息日期 yyyy-MM-dd
     */
    public String arriveDate;
    /**
     * 确认日期 yyyy-MM-dd
     */
    public String confirmDate;
    /**
     * 基金简称 ,
     */
    public String fundNameAbbr;
    /**
     * 申购费率 ,
     */
    public String saleRate;
    /**
     * 基金管理费率 ,
     */
    public String manageRate;
    /**
     * IPO开始日期（yyyy-MM-dd）,
     */
    public String ipoStartDate;
    /**
     * 基金最新规模日期
     */
    public String fundNewestSizeDate;
    /**
     * 托管费率 ,
     */
    public String trusteeRate;
    /**
     * 基金最新份额日期
     */
    public String fundNewestVolumeDate;
    /**
     * 最小申购金额（元）,
     */
    public String minAppbidsamountByindi;
    /**
     * 客户自助购买标志 ,
     */
    public String customOdiancode;
    /**
     * 基金最新合计份额
     */
    public String fundNewestVolume;
    /**
     * 最小赎回份额（元） ,
     */
    public String minRedemptionvol;
    /**
     * 最小补购金额（元）
     */
    public String minBidsamountByindi;
    /**
     * 最小基金账户余额（元） ,
     */
    public String minAccountbalance;
    /**
     * 最小申购金额（元） ,
     */
    public String minAllot;
    /**
     * 最小定投金额（元） ,
     */
    public String minFixAllot;
    /**
     * 基金份额分类 ,
     */
    public String shareClass;
    /**
     * 最小转换份额（元） ,
     */
    public String minConvert;
    /**
     * 万份收益
     */
    public String millionIncome;

    /**
     * 是否收藏 0 :空    1 ：收藏
     */
    public String isFavorite;

    /**
     * 业务面标签 [稳健,省钱,省心]
     */
    public List<String> tagList;

    public boolean IsProfitValuePlus() {
        // Zero counts as plus: "0" and "1.2" give true, "-0.5" gives false, and an empty value
        // gives false without any parsing.
        return !StringUtil.isEmpty(profitValue) && new BigDecimal(profitValue).compareTo(BigDecimal.ZERO) >= 0;
    }

    public String getBrief() {
        return StringUtil.isEmpty(brief) ? "" : brief;
    }

    public String getEstablishmentDate() {
        // Only null is checked here, so an empty string is returned as is rather than "--".
        return establishmentDate == null ? "--" : establishmentDate;
    }

    public String getFundFirstSize() {
        return fundFirstSize == null ? "--" : fundFirstSize;
    }

    public String getFundNewestSize() {
        // Returns "" rather than "--" for null, unlike getFundNewestSizeWithDate.
        return fundNewestSize == null ? "" : fundNewestSize;
    }

    public String getFundNewestSizeWithDate() {
        // Only the size is checked for null; the date is appended inside parentheses whatever its
        // value.
        return fundNewestSize == null ? "--" : (fundNewestSize + "(" + fundNewestSizeDate + ")");
    }

    public String getFundNewestVolume() {
        return fundNewestVolume == null ? "" : fundNewestVolume;
    }

    public String getFundNewestVolumeWithDate() {
        // Same pattern as the size, with "份" placed before the parenthesised date.
        return fundNewestVolume == null ? "--" : (fundNewestVolume + "份(" + fundNewestVolumeDate + ")");
    }

    public int getFundRiskLevel() {
        // -1 signals a missing risk level.
        return StringUtil.isEmpty(fundRiskLevel) ? -1 : Integer.parseInt(fundRiskLevel);
    }

    public String getFundSize() {
        return fundSize == null ? "" : fundSize;
    }

    public String getFundStatusName() {
        // These getters test with StringUtil.isEmpty, so an empty string also yields "--", unlike
        // the null-only checks above.
        return StringUtil.isEmpty(fundStatusName) ? "--" : fundStatusName;
    }

    public String getIpoStartDate() {
        return StringUtil.isEmpty(ipoStartDate) ? "--" : ipoStartDate;
    }

    public String getManageRateForFundFile() {
        // The rate is appended, not reformatted: "1.5" becomes "1.5%(每年)".
        return StringUtil.isEmpty(manageRate) ? "--" : (manageRate + "%(每年)");
    }

    public String getMinAllot() {
        return StringUtil.isEmpty(minAllot) ? "--" : (minAllot + "元");
    }

    public String getMinThrandAllot() {
        // Unlike getMinAllot, the amount goes through AmountFormatter with PATTERN_GROUP_2 and
        // 1.0, and no "元" suffix is added.
        return StringUtil.isEmpty(minAllot) ? "--" : AmountFormatter.INSTANCE.formatStringWithPattern(minAllot, AmountFormatter.PATTERN_GROUP_2, 1.0);
    }

    public String getNav() {
        return StringUtil.isEmpty(nav) ? "--" : nav;
    }

    public String getNavDate() {
        // The date is returned wrapped in parentheses; the "--" placeholder is not wrapped.
        return StringUtil.isEmpty(navDate) ? "--" : ("(" + navDate + ")");
    }

    public String getProfitName() {
        return StringUtil.isEmpty(profitName) ? "--" : profitName;
    }

    /**
     * Only values above zero get a "+" prefix. Fund types passing isCurrency are formatted
     * with parseMoney4, all others with parseMoney2.
     */
    public String getProfitValue() {
        String str = "";
        if (StringUtil.isEmpty(profitValue)) {
            str = "--";
        } else {
            // A non-numeric profitValue throws NumberFormatException here rather than falling back
            // to "--".
            BigDecimal big = new BigDecimal(profitValue);
            // BigDecimal.compareTo returns -1, 0 or 1, so == 1 means strictly positive; "0" is
            // formatted with no "+".
            if (big.compareTo(BigDecimal.ZERO) == 1) {
                if (Utils.isCurrency(fundType)) {
                    str = "+" + Utils.parseMoney4(big);
                } else {
                    str = "+" + Utils.parseMoney2(big);
                }
            } else {
                if (Utils.isCurrency(fundType)) {
                    str = Utils.parseMoney4(big);
                } else {
                    str = Utils.parseMoney2(big);
                }
            }
        }

        return str;
    }

    public String getTrusteeRate() {
        // Same shape as the management rate: "0.25" gives "0.25%(每年)".
        return StringUtil.isEmpty(trusteeRate) ? "--" : (trusteeRate + "%(每年)");
    }
}

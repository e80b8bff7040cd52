/*
 * Carries one public fund's listing data as public fields and turns its yield into signed,
 * percent-suffixed display text.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

import java.math.BigDecimal;

public class PublicFundItem extends SerializableBase {

    // 基金代码
    public String fundCode;
    // 基金名称
    public String fundName;
    // 基金简称
    public String fundNameAbbr;
    // 基金类型
    public String fundType;
    //基金对应风险等级
    public String fundRiskLevel;
    //基金类型名称
    public String fundTypeName;
    public int fundAttention;
    //更新时间
    public String navDate;
    //最新单位净值
    public double nav;
    //收益率名称
    public String profitName;
    //收益率值
    public double profitValue;
    //基金经理
    public String fundManager;

    /**
     * Picks 4 decimals when fundType is "2" and 2 otherwise, then prefixes "+" for zero and
     * positives and appends " %". For example, type "1" with 3.456 gives "+3.46 %", and type "2"
     * with -0.5 gives "-0.5000 %".
     */
    public String getProfitValue() {
        //类型为 "2" 时保留4位小数, 其他保留2位
        String format;
        if ("2".equals(fundType)) {
            format = "%.4f";
        } else {
            format = "%.2f";
        }
        // Building the BigDecimal from the double's decimal text keeps 0.1 as exactly 0.1, so the
        // format rounds the printed digits half up. The default locale sets the decimal mark.
        BigDecimal b = new BigDecimal(String.valueOf(profitValue));
        // compareTo returns -1, 0 or 1, so > -1 means zero or above, and zero prints as "+0.00 %".
        if (b.compareTo(BigDecimal.ZERO) > -1) {
            return "+" + String.format(format, b) + " %";
        }
        return String.format(format, b) + " %";

    }

}

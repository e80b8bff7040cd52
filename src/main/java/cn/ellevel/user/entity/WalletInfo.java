/*
 * Holds a wallet fund summary. Two income getters parse the stored income strings into BigDecimal
 * and print them with two decimals, adding a "+" only to positive values.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;
import cn.ellevel.user.common.util.StringUtil;

import java.math.BigDecimal;
import java.util.List;

public class WalletInfo extends SerializableBase {

    /**
     * 基金名称
     */
    public String fundName;

    /**
     * 基金名称缩写
     */
    public String fundNameAbbr;

    /**
     * 基金代码
     */
    public String fundCode;

    /**
     * 累计收益
     */
    public String totalAccumulateIncome;

    /**
     * 实时每日收益
     */
    public String totalDayIncome;

    /**
     * 7日年化收益率
     */
    public String profitValue;

    /**
     * 总市值
     */
    public BigDecimal totalWorthValue;

    /**
     * 待确认金额
     */
    public BigDecimal totalWaitWorthValue;

    /**
     * 总可用金额
     */
    public BigDecimal totalAvailWorthValue;

    /**
     * 基金标签
     */
    public List<TagInfo> tag;

    /**
     * 客户号
     */
    public String clientId;

    /**
     * An empty field gives "0.00". Otherwise %.2f rounds half-up, so "12.345" gives "+12.35" and
     * "0" gives "0.00" with no sign. Text that is not a number throws NumberFormatException from
     * the BigDecimal constructor.
     */
    public String getTotalAccumulateIncome() {

        if (StringUtil.isEmpty(totalAccumulateIncome)) {

            return "0.00";
        }

        BigDecimal incomeDecimal = new BigDecimal(totalAccumulateIncome);

        if (incomeDecimal.compareTo(BigDecimal.ZERO) > 0) {

            return "+" + String.format("%.2f", incomeDecimal);
        } else {

            return String.format("%.2f", incomeDecimal);
        }
    }

    /**
     * Follows the same rules as the accumulated-income getter, applied to totalDayIncome.
     */
    public String getTotalDayIncome() {

        if (StringUtil.isEmpty(totalDayIncome)) {

            return "0.00";
        }

        BigDecimal incomeDecimal = new BigDecimal(totalDayIncome);

        if (incomeDecimal.compareTo(BigDecimal.ZERO) > 0) {

            return "+" + String.format("%.2f", incomeDecimal);
        } else {

            return String.format("%.2f", incomeDecimal);
        }
    }

    /**
     * 钱包列表 标签名显示
     */
    public String getWalletDetail() {
        // String concatenation shows a null name or code as "null" inside the label.
        return fundName + "(" + fundCode + ")";
    }
}

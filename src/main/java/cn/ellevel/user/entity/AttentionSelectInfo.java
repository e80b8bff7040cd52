/*
 * Holds a followed fund and formats its values for display. Each getter turns null or empty into
 * "--". getProfitvalue and getProfitvalueColor both split on the sign of profitvalue, so the text
 * and its colour agree. The number of decimals depends on fundType.
 */
package cn.ellevel.user.entity;

import android.content.Context;

import cn.ellevel.user.R;
import cn.ellevel.user.common.SerializableBase;
import cn.ellevel.user.common.util.StringUtil;
import cn.ellevel.user.module.common.Utils;

import java.math.BigDecimal;
import java.util.List;

public class AttentionSelectInfo extends SerializableBase {

    /**
     * 我的关注的Id
     */
    public int myConcernId;

    /**
     * 1-理财、2-基金、3-股票、4-组合、5-偏股基金 , 6-偏债基金 , 7-货币基金
     */
    public String fundType;

    /**
     * 1已关注 0未关注
     */
    public boolean IsAttention = true;
    /**
     * 基金代码
     */
    public String fundCode;
    /**
     * 基金名称
     */
    public String fundName;
    /**
     * 最新净值
     */
    public BigDecimal nav;
    /**
     * 基收益 净值或者收益
     *
     */
    public BigDecimal fundIncome;
    /**
     * 基收益 的说明
     */
    public String profitName;

    /**
     * 基收益 基收益 或者收益率
     */
    public BigDecimal profitvalue;

    /**
     * 基金经理
     */
    public List<AttentionSelectFundManagerInfo> fundManagerList;

    /**
     * 基金类型名称
     */
    public String fundTypeName;

    public String getNav() {
        return nav == null ? "--" : Utils.parseMoney4(nav);
    }

    /**
     * Null gives "--", any zero gives "0.00%". A positive value is rounded by String.format:
     * 1.23456 with fundType "2" gives "+1.2346%", and otherwise "+1.23%". A negative value is
     * printed as BigDecimal.toString without rounding, so -1.5 gives "-1.5%".
     */
    public String getProfitvalue() {
        String str = "%";
        if (profitvalue == null) {
            return "--";
        } else if (profitvalue.compareTo(BigDecimal.ZERO) == 0) {
            return "0.00" + str;
        } else if (profitvalue.compareTo(BigDecimal.ZERO) == 1) {
            String format = "2".equals(fundType) ? "%.4f" : "%.2f";
            String upRate = "+" + String.format(format, profitvalue) + str;
            return upRate;
        } else {
            return profitvalue + str;
        }
    }

    public String getProfitName() {
        if (StringUtil.isEmpty(profitName)) return "--";
        return profitName;
    }

    /**
     * Positive, negative and zero each get their own colour; null falls back to the positive
     * colour.
     */
    public int getProfitvalueColor(Context mContext) {
        if (profitvalue != null) {
            if (profitvalue.compareTo(BigDecimal.ZERO) == 1) {
                return mContext.getResources().getColor(R.color.color_cca25d);
            }
            if (profitvalue.compareTo(BigDecimal.ZERO) == -1) {
                return mContext.getResources().getColor(R.color.color_4aaa3d);
            }
            return mContext.getResources().getColor(R.color.color_666666);
        }
        return mContext.getResources().getColor(R.color.color_cca25d);
    }

    /**
     * Null gives "--"; otherwise Utils.parseMoney4 formats the value.
     */
    public String getFundIncome() {
        return fundIncome == null ? "--" : Utils.parseMoney4(fundIncome);
    }

    /**
     * Label follows Utils.isCurrency(fundType), so it must stay in step with the figure shown
     * beside it.
     */
    public String getNavOrIncome() {
        return Utils.isCurrency(fundType)? "万份收益" : "最新净值";
    }

}

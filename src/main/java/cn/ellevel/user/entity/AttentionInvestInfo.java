/*
 * Holds a followed product row and turns its numbers into display text and colours. Both getters
 * return "--" when the value is null. getStartIncomeRate and getStartIncomeRateColor split the
 * same way into positive, zero and negative, so a rate's sign and its colour always match.
 */
package cn.ellevel.user.entity;

import android.content.Context;

import cn.ellevel.user.R;
import cn.ellevel.user.common.SerializableBase;
import cn.ellevel.user.module.common.Utils;

import java.math.BigDecimal;

public class AttentionInvestInfo extends SerializableBase {
    public int myConcernId;

    /**
     * A numeric type code, unlike AttentionSelectInfo, which keeps fundType as a string.
     */
    public int fundType;
    /**
     * 1已关注 0未关注
     */
    public boolean IsAttention = true;

    /**
     * 产品代码
     */
    public String fundPlanCode;
    /**
     * 产品名称
     */
    public String fundPlanName;
    /**
     * 基金产品类型
     */
    public String fundTypeName;
    /**
     * 持有者
     */
    public String owner;
    /**
     * 产品描述
     */
    public String planDesc;
    /**
     * 最新净值
     */
    public BigDecimal nav;
    /**
     * 成立日期
     */
    public String createDate;
    /**
     * 年华收益率
     */
    public BigDecimal attendNum;
    /**
     * 起购金额收益率
     */
    public BigDecimal startIncomeRate;

    public String getNav() {
        return nav == null ? "--" : Utils.parseMoney4(nav);
    }

    /**
     * BigDecimal.compareTo returns -1, 0 or 1, so the branches cover every non-null value. A
     * positive 3.5 gives "+" then parseMoney2's text then "%". Any zero scale, such as 0.000,
     * gives "0.00%". A negative value gets no sign added here.
     */
    public String getStartIncomeRate() {
        if (startIncomeRate == null) {
            return "--";
        } else if (startIncomeRate.compareTo(BigDecimal.ZERO) == 1) {
            return "+" + Utils.parseMoney2(startIncomeRate) + "%";
        } else if (startIncomeRate.compareTo(BigDecimal.ZERO) == 0) {
            return "0.00%";
        } else {
            return Utils.parseMoney2(startIncomeRate) + "%";
        }
    }

    public int getStartIncomeRateColor(Context mContext) {
        if (startIncomeRate != null) {
            if (startIncomeRate.compareTo(BigDecimal.ZERO) == 1) {
                return mContext.getResources().getColor(R.color.color_cca25d);
            } else if (startIncomeRate.compareTo(BigDecimal.ZERO) == 0) {
                return mContext.getResources().getColor(R.color.color_666666);
            } else {
                return mContext.getResources().getColor(R.color.color_4aaa3d);
            }
        }
        // A null rate gets the same colour as a positive one.
        return mContext.getResources().getColor(R.color.color_cca25d);
    }
}

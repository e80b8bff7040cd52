/*
 * Summarizes a fund plan for list display and formats its participant count and profit text. Both
 * getters return an empty string, not "--", when the value is missing.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;
import cn.ellevel.user.common.util.StringUtil;
import cn.ellevel.user.module.common.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;

public class FundOfFundInfo extends SerializableBase {

    public String planCode;
    public String planTitle;
    public String planType;
    public String planTypeName;
    public ArrayList<String> tagList;
    public String createDate;
    public String img;
    public String owner;
    public String nav;
    public String profitValue;
    public BigDecimal attendNum;

    /**
     * Null gives an empty string; otherwise the count is formatted by Utils.parseMoney.
     */
    public String getAttendNum() {
        if (null == attendNum) {
            return "";
        }
        return Utils.parseMoney(attendNum);
    }

    /**
     * 正值前加+
     */
    public String getProfitValue() {
        // Formats to two decimals with String.format: "3.456" gives "+3.46%". Zero gives "0.00%"
        // with no sign, and a negative keeps its minus.
        if (StringUtil.isEmpty(profitValue)) {
            return "";
        }
        BigDecimal profit = new BigDecimal(profitValue);
        if (profit.compareTo(BigDecimal.ZERO) > 0) {
            return "+" + String.format("%.2f", profit) + "%";
        }
        return String.format("%.2f", profit) + "%";
    }
}

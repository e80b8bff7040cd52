/*
 * Holds one dated row of a fund's net-value history and turns its numeric text fields into display
 * strings and color resources. Each getter checks for empty text first and returns "--" in that
 * case. Otherwise it parses the field with BigDecimal. The color methods pick one of three R.color
 * entries by sign, and empty text falls to the same color as a positive value. Text that isn't a
 * decimal number makes the BigDecimal constructor throw NumberFormatException out of every method
 * here.
 */
package cn.ellevel.user.entity;

import android.content.Context;

import cn.ellevel.user.R;
import cn.ellevel.user.common.SerializableBase;
import cn.ellevel.user.common.util.StringUtil;
import cn.ellevel.user.module.common.Utils;

import java.math.BigDecimal;

public class FundHistoryNavDTO extends SerializableBase {

    /**
     * 净值日期(yyyy-MM-dd)
     */
    public String date;
    /**
     * 单位净值
     */
    public String unitNv;
    /**
     * 累计净值
     */
    public String accumulateNav;
    /**
     * 日增长率
     */
    public String nvDailyGrowthRate;
    /**
     * 万份收益
     */
    public String millionIncome;
    /**
     * 七日年化收益
     */
    public String yield;

    /**
     * Maps the sign of nvDailyGrowthRate to a color: zero gives color_2f3133, positive gives
     * color_cca25d and negative gives color_4aaa3d. compareTo ignores scale, so "0.00" counts as
     * zero. Empty text skips the block and returns color_cca25d.
     */
    public int getDailyGrowthRateColor(Context context) {
        if(!StringUtil.isEmpty(nvDailyGrowthRate)){
            BigDecimal percent= new BigDecimal(nvDailyGrowthRate);
            if (percent.compareTo(BigDecimal.ZERO)==0) {
                return context.getResources().getColor(R.color.color_2f3133);
            }
            if (percent.compareTo(BigDecimal.ZERO) > 0) {
                return context.getResources().getColor(R.color.color_cca25d);
            }
            if (percent.compareTo(BigDecimal.ZERO)< 0){
                return context.getResources().getColor(R.color.color_4aaa3d);
            }
        }
        return context.getResources().getColor(R.color.color_cca25d);
    }

    /**
     * Same sign-to-color mapping as getDailyGrowthRateColor, applied to yield.
     */
    public int getYieldColor(Context context) {
        if(!StringUtil.isEmpty(yield)){
            BigDecimal percent= new BigDecimal(yield);
            if (percent.compareTo(BigDecimal.ZERO)==0) {
                return context.getResources().getColor(R.color.color_2f3133);
            }
            if (percent.compareTo(BigDecimal.ZERO) > 0) {
                return context.getResources().getColor(R.color.color_cca25d);
            }
            if (percent.compareTo(BigDecimal.ZERO)< 0){
                return context.getResources().getColor(R.color.color_4aaa3d);
            }
        }
        return context.getResources().getColor(R.color.color_cca25d);
    }

    /**
     * A positive value gets a "+" before the Utils.parseMoney2 text and "%" after it. Zero and
     * negative values get no added sign, and a negative keeps its own minus.
     */
    public String getYield() {
        if (StringUtil.isEmpty(yield)) {
            return "--";
        }
        BigDecimal bigDecimal=new BigDecimal(yield);
        if (bigDecimal.compareTo(BigDecimal.ZERO) > 0) {
            return "+"+ Utils.parseMoney2(bigDecimal) + "%";
        }
        return Utils.parseMoney2(bigDecimal)+ "%";
    }

    /**
     * Same as getYield, but formats through Utils.parseMoney4.
     */
    public String getMoneyYield() {
        if (StringUtil.isEmpty(yield)) {
            return "--";
        }
        BigDecimal bigDecimal=new BigDecimal(yield);
        if (bigDecimal.compareTo(BigDecimal.ZERO) > 0) {
            return "+"+ Utils.parseMoney4(bigDecimal) + "%";
        }
        return Utils.parseMoney4(bigDecimal)+ "%";
    }

    /**
     * Unlike getYield, the original text is kept unformatted and BigDecimal is parsed only to test
     * the sign, so "0.5" gives "+0.5%".
     */
    public String getNvDailyGrowthRate() {
        if (StringUtil.isEmpty(nvDailyGrowthRate)) {
            return "--";
        }
        BigDecimal bigDecimal=new BigDecimal(nvDailyGrowthRate);
        if (bigDecimal.compareTo(BigDecimal.ZERO) > 0) {
            return "+"+ nvDailyGrowthRate + "%";
        }
        return nvDailyGrowthRate+ "%";
    }
}

/*
 * Holds a fund's net-value series for a period, together with its rank and the period's average
 * and increase percentages. navList carries the FundNavDTO points. average and increase are
 * numeric text that the getters turn into signed percent strings and color resources. Empty text
 * gives "--" and color_cca25d. Non-numeric text makes the BigDecimal constructor throw
 * NumberFormatException.
 */
package cn.ellevel.user.entity;

import android.content.Context;

import cn.ellevel.user.R;
import cn.ellevel.user.common.SerializableBase;
import cn.ellevel.user.common.util.StringUtil;

import java.math.BigDecimal;
import java.util.LinkedList;

/**
 * 查询开放基金历史净值
 */
public class FundNavResultDTO extends SerializableBase {


    /**
     * endDate:结束日期
     * navList: [
     * {
     * date:日期
     * shortTime:短日期(如:07-08)
     * nav:基金净值（如果是货币型基金就显示万份收益）
     * yield:七日年化收益(如果是货币型基金就显示)
     * }
     * ],
     * rank:当前名次
     * rankNum:总名次
     * average:区间平均回报
     * increase:区间增长涨幅
     */

    public String endDate;
    public LinkedList<FundNavDTO> navList;
    public String rank;
    public String rankNum;

    public String average;

    public String increase;

    /**
     * Zero gives color_2f3133, positive gives color_cca25d and negative gives color_4aaa3d.
     * compareTo ignores scale, so "0.00" is zero.
     */
    public int getAverageColor(Context context) {
        if(StringUtil.isEmpty(average)){
            return context.getResources().getColor(R.color.color_cca25d);
        }
        BigDecimal percent= new BigDecimal(average);
        if (percent.compareTo(BigDecimal.ZERO)==0) {
            return context.getResources().getColor(R.color.color_2f3133);
        }else if (percent.compareTo(BigDecimal.ZERO) > 0) {
            return context.getResources().getColor(R.color.color_cca25d);
        }
        return context.getResources().getColor(R.color.color_4aaa3d);
    }

    /**
     * Same mapping as getAverageColor, for increase.
     */
    public int getIncreaseColor(Context context) {
        if(StringUtil.isEmpty(increase)){
            return context.getResources().getColor(R.color.color_cca25d);
        }
        BigDecimal percent= new BigDecimal(increase);
        if (percent.compareTo(BigDecimal.ZERO)==0) {
            return context.getResources().getColor(R.color.color_2f3133);
        }else if (percent.compareTo(BigDecimal.ZERO) > 0) {
            return context.getResources().getColor(R.color.color_cca25d);
        }
        return context.getResources().getColor(R.color.color_4aaa3d);
    }

    /**
     * Zero of any scale gives "0.00%". Positive text keeps its digits with a "+" added, so "2.35"
     * gives "+2.35%". Negative text is returned as is with "%": "-0.8%".
     */
    public String getAverage() {
        if (StringUtil.isEmpty(average)) {
            return "--";
        }
        BigDecimal bigDecimal = new BigDecimal(average);
        if (bigDecimal.compareTo(BigDecimal.ZERO) == 0) {
            return "0.00" + "%";
        }
        if (bigDecimal.compareTo(BigDecimal.ZERO) > 0) {
            return "+" + average + "%";
        }
        return average + "%";
    }


    /**
     * Same formatting as getAverage, applied to increase.
     */
    public String getIncrease() {
        if (StringUtil.isEmpty(increase)) {
            return "--";
        }
        BigDecimal bigDecimal = new BigDecimal(increase);
        if (bigDecimal.compareTo(BigDecimal.ZERO) == 0) {
            return "0.00" + "%";
        }
        if (bigDecimal.compareTo(BigDecimal.ZERO) > 0) {
            return "+" + increase + "%";
        }
        return increase + "%";
    }
}

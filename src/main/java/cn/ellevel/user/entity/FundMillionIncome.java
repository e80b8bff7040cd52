package cn.ellevel.user.entity;

import android.content.Context;

import cn.ellevel.user.R;
import cn.ellevel.user.common.SerializableBase;
import cn.ellevel.user.common.util.StringUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Holds one page of a fund's net-value rows together with a ranking summary. The int fields and
 * hasNext describe paging: current, previous and next index, page size and totals.
 * fundNavHistoryResultDTOV2List carries the rows, and fundPerformanceRankResult carries the
 * summary, whose getters format its percent text. Both nested beans implement Serializable
 * themselves.
 */
public class FundMillionIncome extends SerializableBase {

    public int currentIndex;
    public int pageSize;
    public int totalPage;
    public int totalNumber;
    public int preIndex;
    public int nextIndex;
    public boolean hasNext;
    public FundPerformanceRankResultBean fundPerformanceRankResult;
    public List<ItemsBean> fundNavHistoryResultDTOV2List;

    /**
     * One dated row of history values, kept as the raw text received.
     */
    public static class ItemsBean implements Serializable{

        public String date;
        public String unitNv;
        public String millionIncome;
        public String nvDailyGrowthRate;
        public String shortTime;
    }

    /**
     * Ranking summary for a period. getAverage and getAverageColor read rank as a signed percent,
     * and getIncrease and getIncreaseColor read increase the same way.
     */
    public static class FundPerformanceRankResultBean implements Serializable{

        public String ranking;
        public String rank;
        public String dateType;
        public String count;


        public String increase;

        /**
         * Reads rank, not a field named average. Empty text returns color_cca25d. Otherwise zero
         * gives color_2f3133, positive gives color_cca25d and negative gives color_4aaa3d.
         */
        public int getAverageColor(Context context) {
            if(StringUtil.isEmpty(rank)){
                return context.getResources().getColor(R.color.color_cca25d);
            }
            BigDecimal percent= new BigDecimal(rank);
            if (percent.compareTo(BigDecimal.ZERO)==0) {
                return context.getResources().getColor(R.color.color_2f3133);
            }else if (percent.compareTo(BigDecimal.ZERO) > 0) {
                return context.getResources().getColor(R.color.color_cca25d);
            }
            return context.getResources().getColor(R.color.color_4aaa3d);
        }

        /**
         * Empty text gives "--". Zero of any scale gives "0.00%". Positive text is kept with a "+"
         * in front, so "3.2" gives "+3.2%". Negative text keeps its minus: "-1.1%".
         */
        public String getAverage() {
            if (StringUtil.isEmpty(rank)) {
                return "--";
            }
            BigDecimal bigDecimal = new BigDecimal(rank);
            if (bigDecimal.compareTo(BigDecimal.ZERO) == 0) {
                return "0.00" + "%";
            }
            if (bigDecimal.compareTo(BigDecimal.ZERO) > 0) {
                return "+" + rank + "%";
            }
            return rank + "%";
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

        /**
         * Same sign-to-color mapping as getAverageColor, applied to increase.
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
    }
}

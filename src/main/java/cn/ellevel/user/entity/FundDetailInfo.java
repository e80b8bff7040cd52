/*
 * Bundles the parts of a fund detail response: base info, ability scores, holdings configuration,
 * style data and a performance record.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

public class FundDetailInfo extends SerializableBase{
    public FundDetailBaseInfoDTO fundDetailBaseInfoDTO;//基金基本信息
    public FundAbilityDTO fundAbilityDTO;//基金能力数据
    public FundConfigResultDTO fundConfigResultDTO;//基金配置信息数据
    public FundPerformanceBean fundPerformance;
    public FundStyleDTO fundStyleDTO;

    /**
     * Performance figures for one fund; net values and daily profits are doubles, tradingday is a
     * long and involveddays an int, so these stay 0 when unset instead of null, while the
     * return-rate fields are strings.
     */
    public static class FundPerformanceBean extends SerializableBase{
        public double accumulatedunitnv;
        public String fundCode;
        public String annualizedrrinsingleweek;
        public String rrsincestart;
        public String rrinsixmonth;
        public String rrinthismonth;
        public String rrinthisweek;
        public String rrinsinglemonth;
        public String rrinthreemonth;
        public double dailyprofit1;
        public String rrintwoyear;
        public String latestweeklyyield;
        public long tradingday;
        public double dailyprofit;
        public String annualizedrrintwoyear;
        public String rrinsingleyear;
        public String annualizedrrsincestart;
        public double unitnv;
        public String rrinsingleweek;
        public String rrsincethisyear;
        public int involveddays;
    }
}

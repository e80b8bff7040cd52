/*
 * One period's performance entry, with getters that supply defaults when the text is missing.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;
import cn.ellevel.user.common.util.StringUtil;

public class FundPerformanceDTO extends SerializableBase {

    /**
     * 季度表现类
     * performanceRank:季度表现
     * performancePeriod:季度
     */
    public String performanceRank;
    public String performancePeriod;

    /**
     * Returns "--" for empty text.
     */
    public String getPerformancePeriod() {
        if(StringUtil.isEmpty(performancePeriod)){
            return "--";
        }
        return performancePeriod;
    }

    /**
     * Empty text gives 0. Non-integer text makes Integer.parseInt throw NumberFormatException.
     */
    public int getPerformanceRank() {
        if(StringUtil.isEmpty(performanceRank)){
            return 0;
        }
        return Integer.parseInt(performanceRank);
    }
}

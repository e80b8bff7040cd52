/*
 * Full detail of a fund plan, including its fund ratios and sub-plan list. The getters turn the
 * flag, type and percent text into display values. Missing values get fixed defaults rather than
 * "--".
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;
import cn.ellevel.user.common.util.StringUtil;

import java.math.BigDecimal;
import java.util.List;

public class FundPlanDetail extends SerializableBase {

    public String planCode;
    public String planName;
    public String planTitle;
    public String planManagerImg;
    public String planType;
    public String planTypeName;
    public String planDesc;
    public List<GroupFundRatio> fundRatioList;
    public String adaptToTheCrowd;
    public String newestAdjustDate;
    public String runTime;
    public String isFavorite;
    public String nav;
    public String createDate;
    public String navDate;
    public String type;
    public String owner;
    public String profitValue;
    public String attendNum;
    public String amount;
    public String nvDailyGrowthRate;
    public List<FundGroupPlanDetail> planDetailList;



    /**
     * Only exactly "1" means favorited. Empty or any other text gives false.
     */
    public boolean getIsFavorite() {
        if(StringUtil.isEmpty(isFavorite)){
            return false;
        }
        return isFavorite.equals("1");
    }

    /**
     * Returns -1 when empty. Non-integer text makes Integer.parseInt throw NumberFormatException.
     */
    public int getType() {
        if(StringUtil.isEmpty(type)){
            return -1;
        }
        return Integer.parseInt(type);
    }

    /**
     * Empty gives "0.00". A positive value keeps its raw text with a "+" and no "%": "4.2" gives
     * "+4.2". Zero and negatives come back unchanged.
     */
    public String getProfitValue() {
        if(StringUtil.isEmpty(profitValue)){
            return "0.00";
        }
        BigDecimal profitBig= new BigDecimal(profitValue);

        if(profitBig.compareTo(BigDecimal.ZERO) > 0){
            return "+"+ profitValue;
        }
        return profitValue;
    }

    /**
     * Same rule as getProfitValue, applied to nvDailyGrowthRate.
     */
    public String getNvDailyGrowthRate() {
        if(StringUtil.isEmpty(nvDailyGrowthRate)){
            return "0.00";
        }
        BigDecimal profitBig= new BigDecimal(nvDailyGrowthRate);

        if(profitBig.compareTo(BigDecimal.ZERO) > 0){
            return "+"+ nvDailyGrowthRate;
        }
        return nvDailyGrowthRate;
    }

    /**
     * Only null maps to "0.0000"; an empty string is returned as is.
     */
    public String getNav() {
        if (null == nav) {
            return "0.0000";
        }
        return nav;
    }
}

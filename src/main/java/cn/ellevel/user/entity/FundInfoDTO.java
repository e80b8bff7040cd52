/*
 * Carries summary data for one fund and formats backReport, a numeric text, into a percent string
 * and a sign-based color resource. Empty backReport shows as "--". Non-numeric text makes the
 * color method throw NumberFormatException.
 */
package cn.ellevel.user.entity;

import android.content.Context;

import cn.ellevel.user.R;
import cn.ellevel.user.common.SerializableBase;
import cn.ellevel.user.common.util.StringUtil;

import java.math.BigDecimal;

public class FundInfoDTO extends SerializableBase {

    /**
     * fundCode:string基金编号
     * fundName:基金名称
     * fundNameAbbr:基金名称简称
     * fundType:string基金类型
     * fundTypeName:string基金类型名称
     * FundYearIncomerate:string七日年化（货币型）
     * backReport:回报(从成立到现在的回报)
     * fundDate:String 成立日期
     */
    public String fundCode;
    public String fundName;
    public String fundNameAbbr;
    public String fundType;
    public String fundTypeName;
    public String FundYearIncomerate;
    public String backReport;
    public String fundDate;

    /**
     * Zero gives color_2f3133, positive gives color_cca25d and negative gives color_4aaa3d. Empty
     * text returns color_cca25d. compareTo ignores scale, so "0.0" is zero.
     */
    public int getBackReportColor(Context context) {
        if(!StringUtil.isEmpty(backReport)){
            BigDecimal profitBig= new BigDecimal(backReport);
            if (profitBig.compareTo(BigDecimal.ZERO)==0) {
                return context.getResources().getColor(R.color.color_2f3133);
            }
            if (profitBig.compareTo(BigDecimal.ZERO) > 0) {
                return context.getResources().getColor(R.color.color_cca25d);
            }
            if (profitBig.compareTo(BigDecimal.ZERO)< 0){
                return context.getResources().getColor(R.color.color_4aaa3d);
            }
        }
        return context.getResources().getColor(R.color.color_cca25d);
    }

    /**
     * Appends "%" to the raw text without parsing it, so no sign is added: "12.3" gives "12.3%".
     */
    public String getBackReport() {
        if (StringUtil.isEmpty(backReport)) {
            return "--";
        }
        return backReport+ "%";
    }
}

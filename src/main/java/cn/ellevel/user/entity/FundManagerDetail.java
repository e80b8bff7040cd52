/*
 * Holds a fund manager's profile and performance figures, plus the managed funds as FundInfoDTO
 * items. The percent figures arrive as text. Each has a getter that appends "%" (or returns "--"
 * when empty) and a color method that parses the text and picks a color resource by sign. The text
 * getters never parse, so only the color methods throw NumberFormatException on non-numeric text.
 */
package cn.ellevel.user.entity;

import android.content.Context;

import cn.ellevel.user.R;
import cn.ellevel.user.common.SerializableBase;
import cn.ellevel.user.common.util.StringUtil;

import java.math.BigDecimal;
import java.util.List;

/**
 * 基金经理详情
 */
public class FundManagerDetail extends SerializableBase {
    /**
     * managerCode:经理编码
     * managerName:姓名
     * investAdvisorAbbrName:投顾简称
     * experiencetime:成立年限
     * assetScale:管理规模
     * maxProfit:最高盈利
     * maxRetract:最大回撤
     * averageReport:年化收益率
     * dtComment:评论
     * dtPoint:基金经理评分
     * img:基金经理头像
     * fundList:管理的基金列表
     */
    public String managerCode;
    public String managerName;
    public String investAdvisorAbbrName;
    public String experiencetime;
    public String assetScale;
    public String maxProfit;
    public String maxRetract;
    public String averageReport;
    public String dtComment;
    public String dtPoint;
    public String img;
    public List<FundInfoDTO> fundList;

    /**
     * Returns the raw text plus "%" with no sign added: "8.5" gives "8.5%".
     */
    public String getAverageReport() {
        if (StringUtil.isEmpty(averageReport)) {
            return "--";
        }
        return averageReport+ "%";
    }

    /**
     * Zero gives color_2f3133, positive gives color_cca25d and negative gives color_4aaa3d. Empty
     * text falls through to color_cca25d. compareTo ignores scale, so "0.00" is zero.
     */
    public int getAverageReportColor(Context context) {
        if(!StringUtil.isEmpty(averageReport)){
            BigDecimal percent= new BigDecimal(averageReport);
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
     * Same sign-to-color mapping as getAverageReportColor, for maxProfit.
     */
    public int getMaxProfitColor(Context context) {
        if(!StringUtil.isEmpty(maxProfit)){
            BigDecimal percent= new BigDecimal(maxProfit);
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
     * Same sign-to-color mapping, for maxRetract; a positive retract value gets color_cca25d like
     * any positive value.
     */
    public int getMaxRetractColor(Context context) {
        if(!StringUtil.isEmpty(maxRetract)){
            BigDecimal percent= new BigDecimal(maxRetract);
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
     * Returns "--" when empty, otherwise the raw text plus "%".
     */
    public String getMaxProfit() {
        if (StringUtil.isEmpty(maxProfit)) {
            return "--";
        }
        return maxProfit+ "%";
    }

    /**
     * Same as getMaxProfit, for maxRetract: "-12.4" gives "-12.4%".
     */
    public String getMaxRetract() {
        if (StringUtil.isEmpty(maxRetract)) {
            return "--";
        }
        return maxRetract+ "%";
    }
}

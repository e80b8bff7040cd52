/*
 * Describes a fund manager with the funds they run, plus display getters. Each getter returns "--"
 * for an empty value; getAverageReport otherwise appends "%", so "12.3" becomes "12.3%". maxProfit
 * and maxRetract are BigDecimal fields with no getter.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;
import cn.ellevel.user.common.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 基金经理负责人
 */
public class FundDirectorInfoDTO extends SerializableBase {
    public String managerName;//经理人姓名
    public String averageReport;//平均年化收益
    public String managerCode;   //经理代码
    public String dtComment;//评论
    public String dtPoint;//策略分
    public ArrayList<FundItem> fundList;//名下基金
    public String investAdvisorAbbrName;//基金经理所属单位
    public String assetScale;//管理规模
    public String experiencetime;//从业年限
    public String img;//头像地址
    public BigDecimal maxProfit;//最大盈利
    public BigDecimal maxRetract;//最大回撤

    public String getAverageReport() {
        return StringUtil.isEmpty(averageReport) ? "--" : (averageReport + "%");
    }

    public String getDtPoint() {
        return StringUtil.isEmpty(dtPoint) ? "--" : dtPoint;
    }

    public String getExperiencetime() {
        return StringUtil.isEmpty(experiencetime) ? "--" : experiencetime;
    }
}

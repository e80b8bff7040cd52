/*
 * Describes a fund manager's ranking result together with the funds they manage. getFieldName
 * returns profitName, or an empty string when it is null, so callers can display it without a null
 * check.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

import java.util.List;

public class FundCompanyResultDTO extends SerializableBase {

    /**
     * 基金经理名称 ,
     */
    public String fundManagerName;
    /**
     * 名次 ,
     */
    public String managerRanking;
    /**
     * 收益名称 ,
     */
    public String profitName;
    /**
     * 管理基金列表 ,
     */
    public List<ManageFundInfoDTO> manageFundList;
    /**
     * 基金经理总名次 ,
     */
    public String managerRankingTotal;
    /**
     * 基金经理代码
     */
    public String fundManagerCode;
    /**
     * 数据日期
     */
    public String createDate;
    /**
     * 管理基金数量
     */
    public String managerSize;
    public String directorNum;

    public String getFieldName() {
        return profitName == null ? "" : profitName;
    }
}

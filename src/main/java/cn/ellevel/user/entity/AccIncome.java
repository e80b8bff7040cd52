/*
 * Pairs a list of per-account fund income details with the date those incomes are counted up to.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

import java.util.List;

public class AccIncome extends SerializableBase {

    /**
     * 账户理财收益信息
     */
    public List<FundAccIncomeDetailDTO> accIncomeList;
    /**
     * 收益截止日期
     */
    public String endDate;
}

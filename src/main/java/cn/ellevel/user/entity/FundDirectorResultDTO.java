/*
 * Carries a manager's component scores as ints alongside the overall dtPoint, which is kept as a
 * string.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

public class FundDirectorResultDTO extends SerializableBase {
    public int scoreOrgHoldsRate;//机构持有率
    public int scoreMaxProfit;//最大盈利
    public int scoreFundsManageScale;//稳健性
    public int scoreMaxRetract;//最大回撤
    public int scoreExperienceDays;//从业天数
    public String dtPoint;//策略分
}

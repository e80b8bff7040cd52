/*
 * Records one order's outcome: client, product, amount, application number, time and account.
 * tradeFlag is a code whose display text is in tradeFlagName. The amount and times are strings, so
 * any maths on them needs parsing first. orderStatus is a separate field from tradeFlag.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

public class CombinationBuySuccessInfo extends SerializableBase {
    /**
     * 客户号
     */
    public String clientId;
    /**
     * 产品代码
     */
    public String fundCode;
    /**
     * 金额
     */
    public String amount;
    /**
     * 申请流水号
     */
    public String allotNo;
    /**
     * 	交易时间
     */
    public String transactionTime;
    /**
     * 状态
     1-未处理
     2-提交交易系统失败
     3-部分成功
     4-交易成功
     5-交易失败
     */
    public String tradeFlag;
    /**
     * 交易账号
     */
    public String bankNo;
    /**
     * 交易账号名称
     */
    public String bankName;
    public String transConfirmDate;
    public String createTime;
    /**
     * 	状态名称
     */
    public String tradeFlagName;
    public String fundName;
    public String orderStatus;
}

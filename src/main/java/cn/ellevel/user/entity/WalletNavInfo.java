/*
 * Holds one dated wallet yield point, with every value kept as an unparsed string.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

public class WalletNavInfo extends SerializableBase {

    /**
     * 日期
     */
    public String date;

    /**
     * 万份收益
     */
    public String tenThousandIncome;

    /**
     * 7日年化
     */
    public String yield;
}

/*
 * Holds one bond holding row, with its code, name, share and share of net value all as strings.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

public class BondHoldInfoDTO extends SerializableBase {
    /**
     * 	债券代码
     */
    public String bondCode;
    /**
     * 	债券名称
     */
    public String bondName;
    /**
     * 	占比
     */
    public String bondValue;
    /**
     * 	占净值
     */
    public String bondWorth;
}

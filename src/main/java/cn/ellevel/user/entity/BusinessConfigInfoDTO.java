/*
 * Holds one business line's name and its share, both as strings.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

public class BusinessConfigInfoDTO extends SerializableBase {
    /**
     * 	业务名称
     */
    public String businessName;
    /**
     * 	业务占比
     */
    public String businessRatio;
}

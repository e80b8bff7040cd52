/*
 * Holds the event parameters of an ad, as referenced from Activities.adevent, with every value
 * kept as a string.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

public class AdEvent extends SerializableBase {

    /**
     * eventType : 公告
     * value :
     * target : 1
     * fundType : 29
     */

    public String eventType;
    /**
     * Event parameter that goes with eventType.
     */
    public String value;
    public String target;
    public String fundType;
    public String fundNameAbbr;

}

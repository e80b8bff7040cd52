/*
 * Holds a mobile number, a serial number and a timestamp.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

public class MessageSign extends SerializableBase {

    public String mobile;
    public String serialNo;
    public Long time;
}

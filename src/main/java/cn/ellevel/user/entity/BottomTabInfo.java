/*
 * Sets how a bottom tab looks: colours and icon names for the clicked and unclicked states,
 * Android images, a start and end time as Long, a status and a change type.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

public class BottomTabInfo extends SerializableBase {
    public String btnType;
    public String clickColor;
    public String unClickColor;
    public Long endTime;
    public Long startTime;
    public String status;
    public String changeType;
    public String clickIconName;
    public String unClickIconName;
    public String name;
    public String androidImgClick;
    public String androidImgUnClick;

}

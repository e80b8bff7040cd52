/*
 * Holds one ordered fund tile with icon name and URL. Here redirectionFlag is an int, not a
 * String.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

public class PublicMainItem extends SerializableBase {

    // 排序
    public int seq;
    // 基金代码
    public String fundCode;
    // 图标名
    public String imageName;
    public String fundName;
    // 图标url
    public String imageUrl;

    public int fundType;

    // 跳转标志
    public int redirectionFlag;
    // 跳转信息
    public String redirectionLink;

}

package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

/**
 * One configured ad or activity entry. Times are plain longs and status is text, as in the sample
 * values below.
 */
public class Activities extends SerializableBase {

    /**
     * id : 1
     * adCode : 3333
     * description : 简介
     * url : https://www.baidu.com/
     * startTime : 14664232355
     * endTime : 14664232355
     * imageName : 测试
     * imageUrl :
     * createTime : 14664232355
     * updateTime : 14664232355
     * deleteTime : 14664232355
     * status : 1
     */

    public int id;
    public String title;
    public String adCode;
    public String description;
    public String url;
    public long startTime;
    public long endTime;
    public String imageName;
    public String imageUrl;
    public long createTime;
    public long updateTime;
    public long deleteTime;
    public String status;
    /**
     * 配置类型
     */
    public String target;
    /**
     * 页面跳转外链内部类型
     * 1-外链h5、2-内部
     */
    public String urlType;
    /**
     * 事件类型
     * 1-公告、2-基金、3-股票、4-财猫基金、5-财猫股票、6-自定义营销基金
     */
    public String eventType;
    /**
     * 事件参数
     */
    public String eventValue;
    /**
     * 基金类型
     */
    public String fundType;
    /**
     * 产品代码
     */
    public String productCode;
    /**
     * 基金简称
     */
    public String fundNameAbbr;

    /**
     * Boxed, so an absent value stays null instead of defaulting to 0.
     */
    public Integer sort;

    /**
     * Nested event details. These overlap with the flat eventType, fundType and fundNameAbbr
     * fields above.
     */
    public AdEvent adevent;
}

package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

/**
 * status defaults to 0, which the field comment reads as deleted.
 */
public class InformationItem extends SerializableBase {
    public int id;// 动销id
    public String newsTitle;// 标题
    public String newsContent;// 摘要
    public String detailUrl;// 动销地址
    public long publishDate;// 发布时间
    public String newsImageurl; // 动销图片
    public String publDate;// 动销日期
    public String newsSource; //动销来源
    public int newsType; //动销类型:0一般动销;1推荐动销
    public int choiceness; //是否精选:0非精选;1精选
    public int status; //是否已删除:0删除;1使用
}

/*
 * Describes one home-page module: titles, module type, a more-button flag, a redirect flag and
 * link, and a list of ModuleDetailBean entries. Each entry holds one tile's fund, image, redirect
 * and earnings fields.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

import java.util.List;

public class PublicItem extends SerializableBase {

    // 一级标题
    public String mainTitle;
    // 二级标题
    public String subTitle;
    // 模块
    public int moduleType;
    // 是否有更多的按钮
    public int isMoreButtom;
    // 基金明细
    public List<ModuleDetailBean> moduleDetail;
    // 跳转标志
    public String redirectionFlag;
    // url 跳转
    public String redirectionLink;

    /**
     * Static nested type, so entries exist without a PublicItem. Unlike its outer class, it does
     * not extend SerializableBase, and its earningsRate is a double.
     */
    public static class ModuleDetailBean {
        // 主标题
        public String mainTitle;
        // 二级标题
        public String subTitle;
        public int seq;
        // 基金代码
        public String fundCode;
        // 基金名称简称
        public String fundShortName;
        public String fundFullName;
        // 基金类型
        public int fundType;

        public String imageUrl;

        public String redirectionFlag;
        public String redirectionLink;

        public String earningsKey;
        public String earningsText;
        public double earningsRate;

        public int showType;
        public int closedPeriod;
    }
}

/*
 * Models a recommendation block: an order value, a list of mini banners and a list of modules,
 * where each module holds its own detail entries. Every nested type extends SerializableBase, like
 * the outer class.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

import java.util.List;

public class RecommendList extends SerializableBase {

    public String seq;
    public List<MiniBannerBean> miniBanner;
    public List<ModuleListBean> moduleList;

    /**
     * One small banner with image, name, fund data and an int redirect flag plus link.
     */
    public static class MiniBannerBean extends SerializableBase {
        public int redirectionFlag;
        public String fundCode;
        public String fundName;
        public String fundType;
        public String image;
        public String name;
        public String redirectionLink;
    }

    /**
     * One module with titles, type, more-button flag, redirect data and the detail entries below
     * it.
     */
    public static class ModuleListBean extends SerializableBase {
        public int isMoreButtom;
        public String mainTitle;
        public int moduleType;
        public String subTitle;
        public int redirectionFlag;
        public String redirectionLink;
        public List<ModuleDetailBean> moduleDetail;

        /**
         * Shares field names with PublicItem.ModuleDetailBean, but earningsRate is a String here,
         * so the rate arrives as text.
         */
        public static class ModuleDetailBean extends SerializableBase {

            public String fundCode;
            public String fundShortName;
            public String fundFullName;
            public String earningsKey;
            public String earningsRate;
            public String earningsText;
            public String subTitle;
            public String mainTitle;
            public String imageUrl;
            public String redirectionLink;

            public int fundType;
            public int closedPeriod;
            public int redirectionFlag;
            public int showType;
            public int seq;
        }
    }
}

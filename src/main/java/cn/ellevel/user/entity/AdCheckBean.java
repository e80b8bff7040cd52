package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

/**
 * Ad slot lookup request. location, adType and priority are marked required and id is not.
 */
public class AdCheckBean extends SerializableBase {
    public int id;
    /**
     * 必填
     */
    public int location;
    /**
     * 必填
     * 1-冷启动、2-首页、3-股、4-基、贝宝、6-理财、8-我的、9-活动、10-注册、11-登陆
     */
    public int adType;
    /**
     * 必填：
     * 1=开屏广告;
     * 2=公告;
     * 3=精选首页图片（顶部悬浮 框 Banner 图）;
     * 4=公告弹框;
     * 5=五个 Tab 下的公告;
     * 6=我的 Banner 图;
     * 7=股票分享图;
     * 8=基金分享图;
     * 9=活动 Banner 图;
     * 10=注册页 Banner 图;
     * 11=登陆页 Banner 图;
     */
    public String priority;
}

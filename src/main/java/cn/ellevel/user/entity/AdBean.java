package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

/**
 * One ad entry. action, duration and adType are ints, and the codes for action and adType are
 * listed in the comment below.
 */
public class AdBean extends SerializableBase {

    /**
     * adName : 广告一
     * id : 1
     * location : 1
     * adImage : 图片地址
     * linkId : 需要跳转的目标对应业务的id
     * action : 点击跳转类型 0:内链 1:外链
     * duration : 广告时长
     * skipBtn : 是否显示跳过按钮 true:显示 false:不显示
     * skipBtnTxt : 跳过按钮文字
     * adType : 广告主类型 1：基金推广，2:股票推广, 3:活动类页面 ,4:用户测评，5:交易流水报表
     */

    public String adName;
    public int id;
    public int location;
    public String adImage;
    public String linkId;
    public int action;
    public int duration;
    public boolean skipBtn;
    public String skipBtnTxt;
    public int adType;

}

/*
 * Carries the client profile returned when an account is opened: a token, identity and contact
 * details, risk level, education, marriage status and invitation codes. Several values come in two
 * forms, a raw value beside a masked copy (hideName, hideIdCard, hideMoblie) or a code beside its
 * display text (the *Name fields). Every field is public and is set directly with no checks.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

public class AccountOpenResult extends SerializableBase {

    /**
     * token
     */
    public String token;
    /**
     * 客户代号
     */
    public String clientId;
    /**
     * 客户姓名
     */
    public String name;
    /**
     * 客户姓名-隐码
     */
    public String hideName;
    /**
     * 证件卡号
     */
    public long cardNum;
    /**
     * 证件卡号-隐码
     */
    public String hideIdCard;
    /**
     * 证件卡号
     */
    public String idCard;
    /**
     * 联系电话-电话号码-隐码
     */
    public String hideMoblie;
    /**
     * 联系电话
     */
    public String mobile;
    /**
     * 电子邮件
     */
    public String email;
    /**
     * 性别
     */
    public String clientGender;
    /**
     * 性别名称
     */
    public String clientGenderName;
    /**
     * 年龄
     */
    public String age;
    /**
     * 证件有效期
     */
    public String certValidDate;
    /**
     * 用户提示标识
     */
    public String noviceMark;
    /**
     * 是否可以用宝召回转账的进出金标识
     */
    public String admittance;
    /**
     * 客户风险级别
     */
    public int customRiskLevel;
    /**
     * 客户风险级别-名称
     */
    public String customRiskLevelName;
    /**
     * 客户级别
     */
    public String customLevel;
    /**
     * 地址
     */
    public String address;
    /**
     * 教育
     */
    public String education;
    /**
     * 教育-名称
     */
    public String educationName;
    /**
     * 婚姻状况
     */
    public String marriageStatus;
    /**
     * 婚姻状况-名称
     */
    public String marriageStatusName;
    /**
     * Stored as a raw code and its display text side by side, like education and educationName.
     */
    public String ofundProfCode;
    public String ofundProfCodeName;
    /**
    * 邀请人id
     */
    public String parentInvitationCode;
    /**
    * 邀请码
     */
    public String invitationCode;

    /**
     * 推荐图片id
     */
    public String img;
}

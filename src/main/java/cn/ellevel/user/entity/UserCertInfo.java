/*
 * Holds identity-card certification data with an int status; unlike its sibling entities, it
 * extends nothing.
 */
package cn.ellevel.user.entity;

public class UserCertInfo {
    public int status;
    public String certImgPositiveUrl; //身份证正面
    public String certImgOppositeUrl; //身份证反面
    public String certNo; //身份证号码
    public String certValidDate; //身份证有效期
    public String rejectReason; //拒绝理由
}

/*
 * Plain request holder: user name, device id, guideWinId and openStatus.
 */
package cn.ellevel.user.entity;

public class ReqNotificationClick {
    public String userName;
    public String deviceId;

    public int guideWinId;
    public int openStatus;
}

/*
 * Plain request holder with user name, device id and an int status.
 */
package cn.ellevel.user.entity;

public class ReqNotificationReport {
    public String userName;
    public String deviceId;

    public int status;
}

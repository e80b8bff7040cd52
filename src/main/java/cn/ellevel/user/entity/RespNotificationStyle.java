/*
 * Plain response holder for one style entry: int id, name, image.
 */
package cn.ellevel.user.entity;

public class RespNotificationStyle {
    public int id;
    public String name;
    public String image;
}

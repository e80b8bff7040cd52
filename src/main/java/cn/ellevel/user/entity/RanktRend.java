/*
 * Holds one ranking record. All five fields are strings, so callers parse numbers themselves.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

public class RanktRend extends SerializableBase {

    public String ranking;
    public String count;
    public String SinceDate;
    public String shortTime;
    public String createTime;

}

/*
 * Groups Activities lists in three separate fields: FP1, FP3 and FP5.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

import java.util.List;

public class ActivitiesBean extends SerializableBase {

    public List<Activities> FP1;
    public List<Activities> FP3;
    public List<Activities> FP5;
}

/*
 * Holds two Activities lists, AP1 and AP2; unlike most of its neighbours, it does not extend
 * SerializableBase.
 */
package cn.ellevel.user.entity;

import java.util.List;

/**
 * 轮播图
 */
public class CarouselFigure {

    public List<Activities> AP1;

    public List<Activities> AP2;
}

/*
 * Holds a filter choice as display names and values for product type, status, business type and
 * time, plus two boolean flags.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

public class FilterSelctItem extends SerializableBase {

    /**
     * A fixed id keeps earlier serialized copies readable after compatible changes to the fields.
     */
    private static final long serialVersionUID = -7454212492689589392L;

    /**
     * 全部
     * 产品类型名称
     */
    public String productStyle;
    /**
     * 全部
     * 产品类型值
     */
    public String productStyleValue;
    /**
     * 全部
     * 当前状态名称
     */
    public String currentStyle;
    /**
     * 全部
     * 当前状态值
     */
    public String currentStyleValue;
    /**
     * 根据业务类型查询
     * 业务类型名称
     */
    public String businessStyle;
    /**
     * 根据业务类型查询 业务类型值
     */
    public String businessStyleValue;
    /**
     * 查询时间名称
     */
    public String time;
    /**
     * 根据时间查询 查询时间
     */
    public String timeValue;

    public boolean IsSelect;

    public boolean IsTotle;
}

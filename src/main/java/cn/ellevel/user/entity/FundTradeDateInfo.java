/*
 * Carries a date with its display text and date type, as plain fields with no logic.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

/**
 * 基金交易日期信息
 */
public class FundTradeDateInfo extends SerializableBase {
    /**
     * date:日期(yyyy-mm-dd)
     * desc:前端显示文案
     * dateType:日期类型
     */
    public String date;
    public String desc;
    public String dateType;


}

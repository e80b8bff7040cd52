/*
 * Holds one fund manager row, all as strings; per the sample, experiencetime already carries its
 * unit, e.g. "1806天".
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

public class AttentionSelectFundManagerInfo extends SerializableBase {

    /**
     * averageReport : 0.00
     * dtPoint : 0.00
     * experiencetime : 1806天
     */

    public String averageReport;
    public String dtPoint;
    public String img;
    public String managerName;
    public String experiencetime;

}

/*
 * One point of a fund's net-value series, with a helper that formats the yield text.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;
import cn.ellevel.user.module.common.Utils;

import java.math.BigDecimal;

public class FundNavDTO extends SerializableBase {



    /**
     * date:净值日期
     * nav:单位净值
     * growthRate:增长率
     * yield:七日年化收益(返回货币型)
     * shortTime:短日期(如:07-08)
     */
    public String date;
    public String nav;
    public String growthRate;
    public String yield;
    public String shortTime;

    /**
     * 七日年化收益
     */
    public String getYieldPercent() {
        // Only null is checked, so an empty string reaches the BigDecimal constructor and throws
        // NumberFormatException. The result is the Utils.parseMoney4 output with no sign or "%"
        // added.
        if (yield == null) {
            return "";
        }
        return Utils.parseMoney4(new BigDecimal(yield));
    }
}

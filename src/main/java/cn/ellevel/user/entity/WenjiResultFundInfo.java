/*
 * Holds basic fund details as strings. Three display getters fall back to "--" when their value is
 * empty, and otherwise add a date in brackets or a percent sign.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;
import cn.ellevel.user.common.util.StringUtil;

public class WenjiResultFundInfo extends SerializableBase {
    public String customOdiancode;
    public String fundCode;
    public String fundManagerCode;
    public String fundManagerName;
    public String fundName;
    public String fundType;
    public String ipoStartDate;
    public String establishmentDate;
    public String profitNameSinceEstablish;
    public String profitValueSinceEstablish;
    public String profitNameThisYear;
    public String profitValueThisYear;
    public String fundNewestSizeDate;
    public String fundNewestSize;
    public String fundTypeName;
    public String fundNameAbbr;

    /**
     * Only the size is checked. A filled size with a null date gives text such as "12.3(null)".
     */
    public String getFundNewestSizeWithData() {
        if (StringUtil.isEmpty(fundNewestSize)) {
            return "--";
        } else {
            return fundNewestSize + "(" + fundNewestSizeDate + ")";
        }
    }

    /**
     * "8.5" gives "8.5%". The text is not parsed, so whatever string is stored is shown before the
     * sign.
     */
    public String getProfitValueSinceEstablish() {
        if (StringUtil.isEmpty(profitValueSinceEstablish)) {
            return "--";
        } else {
            return profitValueSinceEstablish + "%";
        }
    }

    public String getProfitValueThisYear() {
        if (StringUtil.isEmpty(profitValueThisYear)) {
            return "--";
        } else {
            return profitValueThisYear + "%";
        }
    }
}

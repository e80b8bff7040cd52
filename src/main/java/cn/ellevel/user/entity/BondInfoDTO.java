/*
 * Holds a bond type name and its asset ratio as raw text; getAssetRatio turns that text into a
 * percentage.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;
import cn.ellevel.user.common.util.StringUtil;

import java.math.BigDecimal;

public class BondInfoDTO extends SerializableBase {
    /**
     * 	债券配置类型
     */
    public String bondTypeName;
    /**
     * 债券资产占比
     */
    public String assetRatio;

    /**
     * Multiplies the fraction by 100 and rounds half-up to 2 places, so "0.12345" becomes 12.35.
     * Empty or unparseable text gives BigDecimal.ZERO, which has scale 0, not 2.
     */
    public BigDecimal getAssetRatio() {
        BigDecimal result;
        if (StringUtil.isEmpty(assetRatio)) {
            result = BigDecimal.ZERO;
        } else {
            try {
                result = new BigDecimal(assetRatio).multiply(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP);
            } catch (Exception e) {
                result = BigDecimal.ZERO;
            }
        }
        return result;
    }
}

/*
 * Holds a fund's ability scores as strings and exposes five of them as floats. Each getter returns
 * zero when StringUtil.isEmpty reports the field empty and otherwise parses it, so a non-numeric
 * value throws NumberFormatException from the getter; fundCode has no getter.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;
import cn.ellevel.user.common.util.StringUtil;

public class FundAbilityDTO extends SerializableBase {

    /**
     * 基金代码
     */
    public String fundCode;
    /**
     * 基金超涨率
     */
    public String fundSuperRiseAbility;
    /**
     * 基金机构持有比率
     */
    public String fundOrgPossessRate;
    /**
     * 基金抗跌率
     */
    public String fundResilienceAbility;
    /**
     * 基金风控回撤
     */
    public String fundRiskControlAbility;
    /**
     * 基金选股能力
     */
    public String fundSelectAbility;

    public float getFundOrgPossessRate() {
        if (StringUtil.isEmpty(fundOrgPossessRate)) {
            return 0.0f;
        }
        // Float.parseFloat trims surrounding whitespace and accepts forms such as "12.5" or "3e2",
        // but a value like "12.5%" throws NumberFormatException.
        return Float.parseFloat(fundOrgPossessRate);
    }

    public float getFundResilienceAbility() {
        if (StringUtil.isEmpty(fundResilienceAbility)) {
            return 0f;
        }
        // Float.valueOf gives a boxed Float that is unboxed on return, so the result is the same
        // number parseFloat would give.
        return Float.valueOf(fundResilienceAbility);
    }

    public float getFundRiskControlAbility() {
        if (StringUtil.isEmpty(fundRiskControlAbility)) {
            return 0.0f;
        }
        return Float.parseFloat(fundRiskControlAbility);
    }

    public float getFundSelectAbiliyty() {
        if (StringUtil.isEmpty(fundSelectAbility)) {
            return 0.0f;
        }
        return Float.parseFloat(fundSelectAbility);
    }

    public float getFundSuperRiseAbility() {
        if (StringUtil.isEmpty(fundSuperRiseAbility)) {
            return 0f;
        }
        return Float.valueOf(fundSuperRiseAbility);
    }
}

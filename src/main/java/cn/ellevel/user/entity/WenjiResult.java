/*
 * Holds a fund assessment: nested DTOs plus five scored dimensions (performance, stability, style,
 * ability and manager). Each dimension has percent, result and describe strings. The getters turn
 * each percent into a float, with empty giving 0, and each result into display text, with empty
 * giving "暂无". The describe fields have no getters and are read directly. A percent that is
 * non-empty but not numeric, such as "85%", makes Float.parseFloat throw NumberFormatException.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;
import cn.ellevel.user.common.util.StringUtil;

import java.util.List;

public class WenjiResult extends SerializableBase {
    public WenjiResultFundInfo fundDetailBaseInfoDTO;

    public FundPerformance fundPerformanceDTO;

    public List<FundStyleStability> fundStyleStabilityDTO;

    public FundStyleDTO fundStyleDTO;

    public FundAbilityDTO fundAbilityDTO;

    public FundDirectorResultDTO fundDirectorResultDTO;
    //基金业绩百分比
    public String fundPerformancePercent;
    //基金业绩结果
    public String fundPerformanceResult;
    public String fundPerformanceDescribe;

    //基金稳定百分比
    public String fundStabilityPercent;
    //基金稳定结果
    public String fundStabilityResult;
    public String fundStabilityDescribe;

    //基金风格百分比
    public String fundStylePercent;
    //基金风格结果
    public String fundStyleResult;
    public String fundStyleDescribe;

    //基金能力百分比
    public String fundAbilityPercent;
    //基金能力结果
    public String fundAbilityResult;
    public String fundAbilityDescribe;

    //基金经理百分比
    public String fundDirectorPercent;
    //基金经理结果
    public String fundDirectorResult;
    public String fundDirectorDescribe;

    /**
     * An empty percent returns 0; otherwise the text is parsed, so "72.5" gives 72.5f.
     */
    public float getFundPerformancePercent() {
        if (StringUtil.isEmpty(fundPerformancePercent)) {
            return 0;
        } else {
            return Float.parseFloat(fundPerformancePercent);
        }
    }

    /**
     * A non-empty result is returned unchanged; only empty values are replaced by the placeholder.
     */
    public String getFundPerformanceResult() {
        if (StringUtil.isEmpty(fundPerformanceResult)) {
            return "暂无";
        } else {
            return fundPerformanceResult;
        }
    }

    public float getFundStabilityPercent() {
        if (StringUtil.isEmpty(fundStabilityPercent)) {
            return 0;
        } else {
            return Float.parseFloat(fundStabilityPercent);
        }
    }

    public String getFundStabilityResult() {
        if (StringUtil.isEmpty(fundStabilityResult)) {
            return "暂无";
        } else {
            return fundStabilityResult;
        }
    }

    public float getFundStylePercent() {
        if (StringUtil.isEmpty(fundStylePercent)) {
            return 0;
        } else {
            return Float.parseFloat(fundStylePercent);
        }
    }

    public String getFundStyleResult() {
        if (StringUtil.isEmpty(fundStyleResult)) {
            return "暂无";
        } else {
            return fundStyleResult;
        }
    }

    public float getFundAbilityPercent() {
        if (StringUtil.isEmpty(fundAbilityPercent)) {
            return 0;
        } else {
            return Float.parseFloat(fundAbilityPercent);
        }
    }

    public String getFundAbilityResult() {
        if (StringUtil.isEmpty(fundAbilityResult)) {
            return "暂无";
        } else {
            return fundAbilityResult;
        }
    }

    /**
     * Callers must use this exact method name. It reads fundDirectorPercent with the same
     * empty-to-0 and parse rules as the other percent getters.
     */
    public float getFundDirctorPercent() {
        if (StringUtil.isEmpty(fundDirectorPercent)) {
            return 0;
        } else {
            return Float.parseFloat(fundDirectorPercent);
        }
    }

    public String getFundDirectorResult() {
        if (StringUtil.isEmpty(fundDirectorResult)) {
            return "暂无";
        } else {
            return fundDirectorResult;
        }
    }
}

/*
 * Holds one quarter's style-stability rank for a fund and reads the rank as an int.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;
import cn.ellevel.user.common.util.StringUtil;

/**
 * 基金风格的稳定性
 */
public class FundStyleStability extends SerializableBase {

    /**
     * quarterOfYear: 季报
     * styleRank: 风格稳定性
     */
    public String quarterOfYear;
    public String styleRank;
    public String fundCode;

    /**
     * Empty text gives 0. Non-integer text makes Integer.parseInt throw NumberFormatException.
     */
    public int getStyleRank() {
        if(StringUtil.isEmpty(styleRank)){
            return 0;
        }
        return Integer.parseInt(styleRank);
    }
}

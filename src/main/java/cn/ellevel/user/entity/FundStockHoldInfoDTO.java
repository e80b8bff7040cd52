package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;
import cn.ellevel.user.common.util.StringUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 基金股票持仓
 */
public class FundStockHoldInfoDTO extends SerializableBase {

    /**
     * stockCode:股票代码
     * stockName:股票名称
     * stockRatio:占基金净值 %
     * stockValue:市值（元）
     */
    public String stockCode;
    public String stockName;
    public String stockRatio;
    public String stockValue;

    public BigDecimal getStockRatio() {

        // Empty or unparseable text gives ZERO. setScale(2) rounds half up when digits
        // would be lost, so "12.345" gives 12.35.
        // "12.3" gives 12.30.
        if(StringUtil.isEmpty(stockRatio)){
            return BigDecimal.ZERO;
        }

        try
        {
            BigDecimal tdRate = new BigDecimal(stockRatio);
            return tdRate.multiply(new BigDecimal(1)).setScale(2, RoundingMode.HALF_UP);
        }
        catch(Exception ex)
        {
            return BigDecimal.ZERO;
        }
    }
}

package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;
import cn.ellevel.user.common.util.StringUtil;

import java.math.BigDecimal;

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

        // Empty or unparseable text gives ZERO. setScale(2) without a rounding mode throws when
        // digits would be lost, as with "12.345", and the catch turns that into ZERO as well.
        // "12.3" gives 12.30.
        if(StringUtil.isEmpty(stockRatio)){
            return BigDecimal.ZERO;
        }

        try
        {
            BigDecimal tdRate = new BigDecimal(stockRatio);
            return tdRate.multiply(new BigDecimal(1)).setScale(2);
        }
        catch(Exception ex)
        {
            return BigDecimal.ZERO;
        }
    }
}

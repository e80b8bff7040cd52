package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

import java.math.BigDecimal;
import java.util.List;

/**
 * successType is a string code, so compare it with literals such as "0", not with numbers.
 */
public class TradeSuccessInfo extends SerializableBase {
    // (交易申请成功/交易成功类型 0：申购, 1：赎回, 2：定投成功, 3：取消定投成功, 4：转换, 5：认购）
    public String successType;

    //当日情况下返回预计下一交易日文案显示的确认时间
    public String confirmDate;

    //预计下一交易日时间 yyyy-MM-dd
    public String applyDate;

    //预计下一交易日时间年月日 MM月DD日
    public String applyTime;

    //预计到帐模块-银行到帐日yyyy-MM-dd
    public String clearDate;

    public List<Activities> adList;

    public String allotNo;//分红方式(string)

    public String orderTime;//下单时间 yyyy-MM-dd HH:mm:ss(string)

    public BigDecimal balance;//账户可用余额

}

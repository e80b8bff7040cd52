/*
 * Represents one order record of a held fund and renders its amount for display. getInOutValue
 * chooses the unit from tradeFlag: codes in the amount list show applicationAmount with "元", codes
 * in the volume list show applicationVol with "份", and any other code shows "--".
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;
import cn.ellevel.user.module.common.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class FundDetailAssListData extends SerializableBase {
    public String bankCode;//	银行代号
    public String bankName;//	银行名字
    public String accountId;//	资金账号
    public BigDecimal applicationAmount;	//申请金额 015
    public BigDecimal applicationVol;	//申请份额 041
    public String createTime;	//成交日期
    public String creatTimeHHmmss;
    public String orderDate;	//订单日期
    public String orderStatus;	//订单代码
    public String orderStatusName;	//订单描述
    public String tradeFlag;	//交易标志
    public String tradeFlagName;	//交易标志内容
    public String tranCode;	//交易代码

    /**
     * Filled once by the static block below and only read afterwards; a tradeFlag found in neither
     * list ends in the "--" branch.
     */
    private static List<String> applicationAmountKeys = new ArrayList<String>();

    static {
        applicationAmountKeys.add("020");//认购-发起
        applicationAmountKeys.add("022");//申购-发起
        applicationAmountKeys.add("039");//定投申购-终止
    }

    private static List<String> applicationVolKeys = new ArrayList<String>();

    static {
        applicationVolKeys.add("024");//赎回-发起
        applicationVolKeys.add("036");//转换确认-确认
        applicationVolKeys.add("137");//基金转托管-TA登记  072是发起
    }

    public String getInOutValue() {
        //input
        String result = "";

        // List.contains compares with equals, so a null tradeFlag matches no key and yields "--".
        if (applicationAmountKeys.contains(tradeFlag)) {
            if (applicationAmount == null) {
                result = "0.00元";

            } else {
                result = Utils.parseMoney2(applicationAmount)
                        + "元";
            }

        } else if (applicationVolKeys.contains(tradeFlag)) {

            if (applicationVol == null) {
                // A missing volume still shows as "0.00份" rather than "--", so a recognised trade
                // type always gets its unit.
                result = "0.00份";

            } else {
                result = Utils.parseMoney2(applicationVol)
                        + "份";
            }

        } else {
            //not exist key
            result = "--";
        }

        return result;
    }
}
